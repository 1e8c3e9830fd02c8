// Stand-in for the framework's VertexProperty: the names of the values a vertex holds.
package com.midadex.framework.constants;

public enum VertexProperty
{
    CALLS, CATEGORY, CONDITIONAL, DESIGNATION, GROUPING, LOGIC, MARKED, METHODS, MODIFIER,
    POSITION, STATE, TEXT, TRACEABILITY, TRANSFER_POINT, TYPE, USED, VISITED;

    /** The element name used in RDF, e.g. transfer-point. */
    public String getRdfName()
    {
        return name().toLowerCase().replace('_', '-');
    }
}
