// Stand-in for a client's naming settings (a MethodDependenciesDef): a call with two or more
// parameters sets its last parameter from all the others.
package com.midadex.framework.client.settings.naming;

import com.midadex.framework.ast.ASTElement;

public class ClientMethodDependencies implements MethodDependenciesDef
{
    public DependencyMatrix mapMethodDependencies(ASTElement call)
    {
        int count = call.getChildren("parameter").size();
        if (count < 2)
        {
            return null;
        }
        int[] inputs = new int[count - 1];
        for (int index = 0; index < inputs.length; index++)
        {
            inputs[index] = index;
        }
        return new DependencyMatrix(new int[] {count - 1}, new int[][] {inputs});
    }
}
