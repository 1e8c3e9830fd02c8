// Stand-in for the framework's AnnotationName: the names of the annotations an AST element carries.
package com.midadex.framework.enumeration;

public enum AnnotationName
{
    FUNCTION, DATA_SOURCE
}
