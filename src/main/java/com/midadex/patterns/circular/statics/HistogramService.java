/*
 * Process-wide histogram of name counts that ignores case, filled by add and written out by dump
 * in ascending order of count. Both methods are synchronized on the single instance.
 */
package com.midadex.patterns.circular.statics;

import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class HistogramService
{
    /**
     * Built eagerly when the class loads, so every caller shares one set of counts.
     */
    private static final HistogramService _this = new HistogramService();
    private final ConcurrentHashMap<String, Integer> _map = new ConcurrentHashMap<String, Integer>();
    
    public static HistogramService getInstance()
    {
        return _this;
    }

    public synchronized void add(String name)
    {
        // Keys are lower-cased, so "Calc" and "CALC" share one count.
        String key = name.toLowerCase();
        Integer count = _map.get(key);
        if(count == null)
            count = 0;
        count = count + 1;
        _map.put(key, count);
    }

    public synchronized void dump(PrintWriter out)
    {
        // Counts are zero-padded to six digits so text order matches numeric order; that holds
        // only for counts below one million.
        DecimalFormat df = new DecimalFormat("000000");
        SortedMap<String, String> mapLocal = new TreeMap<String, String>();
        for(String key : _map.keySet())
        {   
            // A count of 3 for "calc" gives sort key "000003calc", so output runs by ascending
            // count, then by name.
            mapLocal.put(df.format(_map.get(key)) + key, key);
        }
        for(String keyLocal : mapLocal.keySet())
        {
            String key = mapLocal.get(keyLocal);
            Integer count = _map.get(key);
            if(key != null && count != null)
                out.println(key + ", " + count);
        }
        // The writer is closed here, so nothing more can be written to it after dump.
        out.close();
    }    
}
