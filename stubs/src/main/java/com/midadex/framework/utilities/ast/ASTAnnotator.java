// Stand-in for the framework's ASTAnnotator: marks the database calls of an AST.
package com.midadex.framework.utilities.ast;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.enumeration.AnnotationName;

public class ASTAnnotator
{
    /**
     * On each executable-identifier whose text is read, save or delete, FUNCTION is that word and
     * DATA_SOURCE the upper-cased text of its first parameter's identifier.
     */
    public void annotate(ASTDocument ast)
    {
        for (ASTElement call : ast.getDescendantsOrSelf("executable-identifier"))
        {
            String function = call.getAttribute("text").toLowerCase();
            if (function.equals("read") || function.equals("save") || function.equals("delete"))
            {
                call.setAnnotation(AnnotationName.FUNCTION, function);
                ASTElement parameter = call.getFirstChild("parameter");
                ASTElement identifier = parameter == null ? null : parameter.getFirstDescendantOrSelf("identifier");
                if (identifier != null)
                {
                    call.setAnnotation(AnnotationName.DATA_SOURCE, identifier.getAttribute("text").toUpperCase());
                }
            }
        }
    }
}
