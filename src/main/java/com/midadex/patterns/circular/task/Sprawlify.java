/*
 * Copies a sprawl of one input graph into another: both graphs are fetched by name from the shared
 * GraphContainer, the first non-cluster vertex is walked with cluster vertices and edges into
 * clusters left out, and each walked edge is recreated between output vertices matched by type and
 * base name. A VISITED flag on output vertices gives each target at most one new incoming link, so
 * later edges to an already linked target are dropped.
 */
package com.midadex.patterns.circular.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.enumeration.VertexWalkerStatus;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.edge.VertexTriple;
import com.midadex.framework.vertex.factory.GraphContainer;
import com.midadex.framework.vertex.impl.VertexImpl;
import com.midadex.framework.vertex.walker.AbstractVertexWalkSelector;
import com.midadex.framework.vertex.walker.VertexWalker;
import com.midadex.framework.vertex.walker.WalkerContent;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

public class Sprawlify implements IFrameworkGraphene, CoreConstants {
    public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {
        String fieldIn = source.getParameterValue("vertex-field-in");
        // Both graphs come from the shared container by name, so the output graph is edited in
        // place and seen by any later task that asks for the same name.
        Graph graphIn = GraphContainer.getInstance().getGraph(fieldIn);
        String fieldOut = source.getParameterValue("vertex-field-out");
        Graph graphOut = GraphContainer.getInstance().getGraph(fieldOut);
        Iterator<Vertex> iter = graphIn.getIterator();
        for (; iter.hasNext(); ) {
            Vertex vertex = iter.next();
            // Clusters are skipped here and excluded again in getRelatonships, so no cluster
            // becomes a start point or a walked node.
            if (vertex.getType() == OntClass.CLUSTER) {
                continue;
            }
            VertexWalker walker = new VertexWalker(new AbstractVertexWalkSelector() {
                // Always CONTINUE, so the walk stops only when getRelatonships returns no edges.
                public VertexWalkerStatus setWalkerStatus(Vertex vertex) {
                    return VertexWalkerStatus.CONTINUE;
                }

                // Returns nothing for a cluster vertex and drops edges whose target is a cluster,
                // so the walk never enters clusters.
                public Edge[] getRelatonships(Vertex vertexCurrent)
                        throws ClassNotFoundException, IOException {
                    Vector<Edge> list = new Vector<>();
                    if (vertexCurrent.getType() != OntClass.CLUSTER) {
                        Iterator<Edge> iterRel = vertexCurrent.getEdgeIterator();
                        for (; iterRel.hasNext(); ) {
                            Edge edge = iterRel.next();
                            if (edge.getTargetType() != OntClass.CLUSTER) {
                                list.add(edge);
                            }
                        }
                    }
                    return list.toArray(new Edge[0]);
                }

                // Left empty; this walk needs no stack state.
                public void setStack(WalkerContent stackWrapper) {
                }
            }, vertex);
            // For example, triples A to C then B to C link A to C and mark C, so B to C is
            // skipped; which edge wins depends on the walker's triple order.
            for (VertexTriple triple: walker.getTriples()) {
                Vertex sourceVertexIn = triple.getSourceVertex();
                Vertex targetVertexIn = triple.getTargetVertex();
                OntProperty propIn = triple.getEdge().getEdgeType();
                // The inverse type is used to check whether the output target already carries an
                // edge of this kind in the other direction.
                OntProperty propInInv = OntProperty.getInverse(propIn);
                // findOrCreateVertex matches on type and base name, so input vertices that share
                // both collapse into one output vertex.
                Vertex sourceVertexOut = graphOut.findOrCreateVertex(sourceVertexIn.getType(), sourceVertexIn.getBaseName());
                Vertex targetVertexOut = graphOut.findOrCreateVertex(targetVertexIn.getType(),targetVertexIn.getBaseName() );
                // link each target only once, and only if it has no incoming edge of this kind yet
                if (!targetVertexOut.testProperty(VertexProperty.VISITED, "true")) {
                    if (targetVertexOut.getEdges(propInInv).length == 0) {
                        ((VertexImpl) sourceVertexOut).addRel(propIn, targetVertexOut, false, null);
                        // Marked only after linking, so a target whose first triple was refused by
                        // the edge check can still be linked by a later triple.
                        targetVertexOut.addProperty(VertexProperty.VISITED, "true");
                    }
                }
            }

            // only the first non-cluster vertex is walked
            break;
        }
        // Reached also when the input graph is empty or holds only clusters, in which case the
        // output graph is left unchanged.
        return new TaskStatus();
    }
}
