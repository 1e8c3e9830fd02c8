// Stand-in for the framework's VertexBoundryTest: says which edges of a graph mark a boundary.
package com.midadex.framework.vertex.impl;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.vertex.edge.VertexTriple;

public interface VertexBoundryTest
{
    OntProperty[] getTestRelations();
    OntClass getVertexType();
    boolean definesBoundry(VertexTriple triple);
}
