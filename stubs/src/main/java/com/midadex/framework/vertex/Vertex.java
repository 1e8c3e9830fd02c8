// Stand-in for the framework's Vertex: one typed, named vertex of a graph with its edges and values.
package com.midadex.framework.vertex;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;

import java.util.Iterator;
import java.util.Set;

public interface Vertex
{
    OntClass getType();
    String getBaseName();
    /** "<display name of the class>.<base name>", e.g. TransferTarget.MAIN. */
    String getName();
    Graph getVertexField();
    boolean isActive();
    /** Takes the vertex out of its graph; true when it was active. */
    boolean deactivate();

    void addEdge(OntProperty property, Vertex target);
    void addEdge(Edge edge);
    void deleteEdgeAndInverse(Edge edge);
    Edge findInverseEdge(Edge edge);

    Edge[] getEdges();
    Edge[] getEdges(OntProperty property);
    Edge[] getEdges(OntProperty property, OntClass type);
    Edge[] getEdgeList(OntProperty... properties);
    Iterator<Edge> getEdgeIterator();
    Set<Edge> getDependentEdges();
    Edge getFirstEdge();
    Edge getFirstEdge(OntProperty property);
    Edge getFirstEdge(OntProperty property, OntClass type);
    Edge getFirstEdge2(OntProperty... properties);
    Vertex getFirstVertex(OntProperty property);
    Vertex getFirstVertex(OntProperty property, OntClass type);
    Vertex getNextVertex(OntProperty property);
    int getEdgeCount(OntProperty... properties);
    boolean hasEdge(OntProperty property, OntClass type);
    boolean hasForwardEdge();
    boolean hasTypeOf(OntClass[] types);

    String addProperty(VertexProperty property, String value);
    /** Replaces all values; a null value removes them. */
    void setProperty(VertexProperty property, String value);
    String getProperty(VertexProperty property);
    String[] getPropertyArray(VertexProperty property);
    boolean testProperty(VertexProperty property, String value);
    void copyParameters(Vertex vertex);
    void setDescription(String description);
    String getDescription();
}
