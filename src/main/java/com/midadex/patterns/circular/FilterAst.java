/*
 * Copies the AST nodes that match a list of names into a new tree, prunes that tree and logs it.
 * walkAndfilter visits every node depth first. A node whose name, or else its "text" attribute, is
 * in _filterAst gets a copy named from _filterName, and matched descendants nest under their
 * nearest matched ancestor. removeUnnecessaryTopLevelElements then keeps only "loop" elements that
 * hold a "db-read", and filter prints what is left through CoreLogger.
 */
package com.midadex.patterns.circular;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.utilities.StringUtilities;

import java.io.PrintWriter;

public class FilterAst
    implements CoreConstants
{
    //======================================================
    // instance variables.

    private String[] _filterAst;
    /**
     * Indexed in parallel with _filterAst: entry pos names the element created for a match at pos,
     * so it needs at least as many entries.
     */
    private String[] _filterName;
    private ASTDocument _ast;
    private PrintWriter _out;

    //======================================================
    // constructor.

    public FilterAst(String[] filterAst, String[] filterName, ASTDocument ast, PrintWriter out)
    {
        _filterAst = filterAst;
        _filterName = filterName;
        _ast = ast;
        _out = out;
    }

    public void filter()
        throws Exception
    {
        ASTDocument  domTarget;

        // create the ast to fill.
        domTarget = new ASTDocument("result");

        // walk the ast looking for key words
        walkAndfilter(_ast.getDocumentElement(),domTarget.getDocumentElement());

        // now filter away unnecessary members.
        removeUnnecessaryTopLevelElements(domTarget);

        CoreLogger.println(domTarget.getDocumentElement().serialize(true));

    }

    private void removeUnnecessaryTopLevelElements(ASTDocument domTarget)
    {
        // remove all non-loop elements, and then any loop element
        // must have a db-read associated with it. Otherwise detach it.

        for (ASTElement elem : domTarget.getDocumentElement().getChildren())
        {
            if (! elem.testName("loop"))
            {
                elem.detachFromParent();
            }
        }

        // A loop is kept only when it, or some element below it, is named db-read.
        for (ASTElement elem : domTarget.getDescendantsOrSelf("loop"))
        {
            // check for db-read.
            if (elem.getFirstDescendantOrSelf("db-read") == null)
            {
                elem.detachFromParent();
            }
        }

    }

    private void walkAndfilter(ASTElement elem, ASTElement elemTargetParam)
    {
        ASTElement elemTarget = elemTargetParam;
        int pos;

        // The name is tried first and the text attribute only on a miss, so a node is copied at
        // most once.
        pos = StringUtilities.getMatchIndexByName(elem.getName(),_filterAst);
        if (pos == -1)
        {
            pos = StringUtilities.getMatchIndexByName(elem.getAttribute("text"),_filterAst);
        }

        if (pos != -1)
        {
            // The new child becomes the parent for this node's descendants; an unmatched node
            // passes its target down unchanged.
            elemTarget = elemTarget.createAndAppend(_filterName[pos]);
            elemTarget.setAttribute("name",_filterAst[pos]);
        }

        for (ASTElement child : elem.getChildren())
        {
            walkAndfilter(child,elemTarget);
        }
    }

}
