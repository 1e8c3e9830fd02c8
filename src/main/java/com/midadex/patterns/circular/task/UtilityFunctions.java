/*
 * Holds a static set of lowercased utility function names, filled when getUtilityFunctionList is
 * called.
 */
package com.midadex.patterns.circular.task;

import java.util.HashSet;
import java.util.Set;

public class UtilityFunctions {

    /**
     * Shared across all callers; each call re-adds the same names, which the set ignores as
     * duplicates, and callers receive this same set object.
     */
    private static Set<String> list = new HashSet<String>();

    public static Set<String> getUtilityFunctionList() {
        add("derror");
        add("ferror");
        add("rechts");
        add("warte");
        add("pAbortBtrTransaction");
        add("fBtrTransactionIsStarted");
        add("MELDUNGSANZEIGER");
        add("LEFTZERO");

        return list;

    }

    private static void add(String name) {
        // Names are lowercased before storing, so lookups must use lowercase too, e.g. "LEFTZERO"
        // is kept as "leftzero".
        list.add(name.toLowerCase());
    }

}
