// Stand-in for the framework's OntProperty: the edge types. They come in pairs, the forward one
// first and its inverse right after it.
package com.midadex.framework.constants;

public enum OntProperty
{
    CALLS, CALLED_BY,
    USES, USED_BY,
    DEFINES, DEFINED_BY,
    CLUSTER_CONTAINS, ASSIGNED_TO_CLUSTER,
    DEPENDS_ON, DEPENDENCY,
    ASSIGNED_TO, ASSIGNMENT_OF,
    CALLS_CLASS_MEMBER, CALLED_BY_CLASS_MEMBER,
    NEXT_IN_SEQUENCE_IF_TRUE, PREV_IN_SEQUENCE_IF_TRUE,
    NEXT_IN_SEQUENCE_IF_FALSE, PREV_IN_SEQUENCE_IF_FALSE,
    CONTAINS, CONTAINED_BY,
    INSTANTIATES, INSTANTIATED_BY,
    ACCESSES, ACCESSED_BY,
    NEXT_IN_SEQUENCE, PREV_IN_SEQUENCE;

    public boolean isForwardEdge()
    {
        return ordinal() % 2 == 0;
    }

    public OntProperty getInverse()
    {
        return values()[ordinal() ^ 1];
    }

    public static OntProperty getInverse(OntProperty property)
    {
        return property.getInverse();
    }

    /** The element name used in RDF, e.g. next-in-sequence-if-true. */
    public String getRdfName()
    {
        return name().toLowerCase().replace('_', '-');
    }
}
