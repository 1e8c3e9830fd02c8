/*
 * Filters an AST read from the task's input down to condition, loop and database-read elements,
 * writes the result to the task's output, and maps each source element name to a category name.
 */
package com.midadex.patterns.circular.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.patterns.circular.FilterAst;

public class AstFilter implements IFrameworkGraphene, CoreConstants
{
    private static final String SETLL = "setll";
    private static final String CHAIN = "chain";
    private static final String READE = "reade";
    /***************************************************************************
     * Execute the logic.                                                      *
     **************************************************************************/
    public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm)
    throws Exception
    {
        // Paired with the next array by position, so both arrays must stay the same length and in
        // the same order.
        String[] ast = new String[] {"condition", "while", "do", "for", "read", READE, CHAIN, READE, SETLL};
        // Several source names share one category: while, do and for all become "loop", and the
        // read operations all become "db-read".
        String[] name = new String[] {"condition", "loop", "loop", "loop", "db-read", "db-read", "db-read", "db-read", "db-read"};
        FilterAst filterAst = new FilterAst(ast, name, new ASTDocument(source.getStream()), target.getPrintWriter());
        filterAst.filter();
        return new TaskStatus();
    }
}
