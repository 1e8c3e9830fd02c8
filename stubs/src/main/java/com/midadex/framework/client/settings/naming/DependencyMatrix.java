// Stand-in for the framework's DependencyMatrix: per row, the parameter a call sets and the
// parameters it depends on, by their positions among the call's parameters.
package com.midadex.framework.client.settings.naming;

import com.midadex.framework.ast.ASTElement;

import java.util.List;

public class DependencyMatrix
{
    private final int[] _variables;
    private final int[][] _dependencies;

    public DependencyMatrix(int[] variables, int[][] dependencies)
    {
        _variables = variables;
        _dependencies = dependencies;
    }

    public int getRank()
    {
        return _variables.length;
    }

    public ASTElement getVariable(ASTElement call, int row)
    {
        return parameter(call.getChildren("parameter"), _variables[row]);
    }

    /** The parameters the row's variable depends on; null for one the call does not have. */
    public ASTElement[] getDependencies(ASTElement call, int row)
    {
        List<ASTElement> parameters = call.getChildren("parameter");
        ASTElement[] result = new ASTElement[_dependencies[row].length];
        for (int index = 0; index < result.length; index++)
        {
            result[index] = parameter(parameters, _dependencies[row][index]);
        }
        return result;
    }

    private static ASTElement parameter(List<ASTElement> parameters, int index)
    {
        return index < parameters.size() ? parameters.get(index) : null;
    }
}
