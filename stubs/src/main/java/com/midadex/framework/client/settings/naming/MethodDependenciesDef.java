// Stand-in for the framework's MethodDependenciesDef: a client's rules for what a call assigns.
package com.midadex.framework.client.settings.naming;

import com.midadex.framework.ast.ASTElement;

public interface MethodDependenciesDef
{
    /** The dependencies of the call's parameters, or null when the call is not mapped. */
    DependencyMatrix mapMethodDependencies(ASTElement call);
}
