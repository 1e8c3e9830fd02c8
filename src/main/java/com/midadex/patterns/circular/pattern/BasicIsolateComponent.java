/*
 * Groups a program's call graph into named clusters, then uses that grouping to mark cross-cluster
 * call targets public. The constructor creates the cluster vertices in the inherited _localGraph.
 * processPattern runs a nested runner of collapsing patterns over _localGraph, with a single name
 * set shared between those patterns. isolateInterfaces copies the resulting cluster membership
 * onto _localOriginalGraph before searching it for boundary calls. The lookup helpers read the
 * separate _graph passed to the constructor and return "unknown" when a vertex is missing.
 */
package com.midadex.patterns.circular.pattern;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.enumeration.PatternBehaviour;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.edge.VertexTriple;
import com.midadex.framework.vertex.impl.VertexBoundryTest;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Set;

public class BasicIsolateComponent extends PatternLibrary
{
    /**
     * Designation given to vertices that have none; a call touching such a vertex never counts as
     * a boundary.
     */
    protected static final String _EXTERNAL = "EXTERNAL";
    protected static final String _PK_EXTERNAL = "PK-EXTERNAL";
    protected static final String _GK = "GK";
    protected static final String _PK_OTHER = "PK-OTHER";
    protected static final String _PK_SERVICE = "PK-SERVICE";
    protected final ASTDocument _ast;
    protected final String _name;
    protected final Set<String> _systemSet;
    protected final Graph _graph;
    /**
     * Cluster named after _name, which the constructor makes the parent of the PK-SERVICE,
     * PK-OTHER and GK clusters.
     */
    protected final Vertex _graphResultClusterLocal;
    protected final Vertex _graphPkExternalClusterLocal;
    protected final Vertex _graphBatchClusterLocal;
    protected final Vertex _graphPkServiceClusterLocal;
    protected final Vertex _graphPkClusterLocal;
    protected final Vertex _graphGkClusterLocal;

    public BasicIsolateComponent(Graph graph, ASTDocument ast, String name,
            Set<String> systemSet)
    {
        _graph = graph;
        _ast = ast;
        _name = name;
        _systemSet = systemSet;
        _graphResultClusterLocal = _localGraph.findOrCreateVertex(OntClass.CLUSTER, _name);
        _graphBatchClusterLocal = _localGraph.findOrCreateVertex(OntClass.CLUSTER, "batch");
        _graphPkServiceClusterLocal = _localGraph.findOrCreateVertex(OntClass.CLUSTER,
                _PK_SERVICE);
        _graphPkClusterLocal = _localGraph.findOrCreateVertex(OntClass.CLUSTER, _PK_OTHER);
        _graphPkExternalClusterLocal = _localGraph.findOrCreateVertex(OntClass.CLUSTER,
                _PK_EXTERNAL);
        _graphGkClusterLocal = _localGraph.findOrCreateVertex(OntClass.CLUSTER, _GK);
        // Only the service, other and GK clusters are nested under the result cluster; batch and
        // PK-EXTERNAL are left unassigned here.
        assignToCluster(_graphResultClusterLocal, _graphPkServiceClusterLocal);
        assignToCluster(_graphResultClusterLocal, _graphPkClusterLocal);
        assignToCluster(_graphResultClusterLocal, _graphGkClusterLocal);
    }

    protected void processPattern(Set<String> set)
    {
        // The outer runner repeats its whole list until nothing changes. The set is the same
        // object for every pattern, so names that CollapseDeadCode removes are also gone for the
        // patterns after it.
        PatternRunner patternRunner = new PatternRunner(PatternBehaviour.REPEAT_UNTIL_NO_CHANGE);
        patternRunner.addPattern(new RemoveSelfLoops(PatternBehaviour.REPEAT_UNTIL_NO_CHANGE));
        patternRunner.addPattern(new CollapseDeadCode(set, PatternBehaviour.REPEAT_UNTIL_NO_CHANGE));
        patternRunner.addPattern(new RemoveBuildInCalls(set, PatternBehaviour.REPEAT_UNTIL_NO_CHANGE));
        patternRunner.addPattern(new CollapseTables(set, PatternBehaviour.PROCESS_ONCE));
        PatternRunner patternRunner2 = new PatternRunner(PatternBehaviour.REPEAT_UNTIL_NO_CHANGE);
        // Stragglers and pass-through calls are wrapped in their own repeating runner, so each
        // time the outer list reaches it, the pair re-runs together until stable.
        patternRunner2.addPattern(new CollapseStraglers(PatternBehaviour.PROCESS_ONCE));
        patternRunner2.addPattern(new CollapsePassThruCalls(PatternBehaviour.PROCESS_ONCE));
        patternRunner.addPattern(patternRunner2);
        patternRunner.addPattern(new CollapseGk(set, PatternBehaviour.PROCESS_ONCE));
        patternRunner.addPattern(new CollapsePublicMethods(set, PatternBehaviour.PROCESS_ONCE));
        patternRunner.addPattern(new RemoveLoopBackToPublicMethod(set, PatternBehaviour.PROCESS_ONCE));
        patternRunner.addPattern(new CollapseSingleMethodCalls(set, PatternBehaviour.PROCESS_ONCE));
        patternRunner.addPattern(new RemoveSelfLoops(PatternBehaviour.REPEAT_UNTIL_NO_CHANGE));
        patternRunner.addPattern(new CollapseSingleMethodCalledBy(set, PatternBehaviour.PROCESS_ONCE));
        // Runs on _localGraph, not on the _graph given to the constructor.
        patternRunner.execute(_localGraph);
    }

    /**
     * Returns the base name of the first PROCESS vertex that uses the module named _name, or
     * "unknown" when either the module or the process is missing.
     */
    protected String getPkName()
    {
        String pkName;
        Vertex module = _graph.findVertex(OntClass.MODULE, _name);
        if (module != null)
        {
            Vertex pk = module.getFirstVertex(OntProperty.USED_BY, OntClass.PROCESS);
            if (pk != null)
            {
                pkName = pk.getBaseName();
            }
            else
            {
                pkName = "unknown";
            }
        }
        else
        {
            pkName = "unknown";
        }
        return pkName;
    }

    /**
     * Climbs INSTANTIATES links to compound types until it finds a vertex assigned to a business
     * mediator, and returns null when the chain ends without one. For example, field to type A (no
     * mediator) to type B (assigned) returns B's mediator.
     */
    protected Vertex findGkVertex(Vertex startVertex)
    {
        Vertex gkVertex;
        Vertex tableVertex = startVertex;
        gkVertex = tableVertex.getFirstVertex(OntProperty.ASSIGNED_TO,
                OntClass.BUSINESSMEDIATOR);
        if (gkVertex == null)
        {
            tableVertex = tableVertex.getFirstVertex(OntProperty.INSTANTIATES,
                    OntClass.COMPOUNDTYPE);
            if (tableVertex != null)
            {
                gkVertex = findGkVertex(tableVertex);
            }
        }
        return gkVertex;
    }

    /**
     * Returns the base name of the first BUSINESSINFORMATION vertex assigned to the named process,
     * or "unknown" when either lookup fails.
     */
    protected String getTableName(String pkName)
    {
        String tableName;
        Vertex pkVertex = _graph.findVertex(OntClass.PROCESS, pkName);
        if (pkVertex != null)
        {
            Vertex tableVertex = pkVertex.getFirstVertex(OntProperty.ASSIGNED_TO,
                    OntClass.BUSINESSINFORMATION);
            if (tableVertex != null)
            {
                tableName = tableVertex.getBaseName();
            }
            else
            {
                tableName = "unknown";
            }
        }
        else
        {
            tableName = "unknown";
        }
        return tableName;
    }

    /**
     * The writer is closed once the RDF is written, so callers must not write to it again.
     */
    protected void saveAndCloseWriter(PrintWriter writer, Graph graph)
    {
        graph.toRDF(writer);
        writer.close();
    }

    /**
     * Adds the containment edge only when the vertex has no ASSIGNED_TO_CLUSTER edge to a cluster
     * yet.
     */
    protected void assignToCluster(Vertex clusterVertex, Vertex vertex)
    {
        if (!vertex.hasEdge(OntProperty.ASSIGNED_TO_CLUSTER, OntClass.CLUSTER))
        {
            clusterVertex.addEdge(OntProperty.CLUSTER_CONTAINS, vertex);
        }
    }

    protected void isolateInterfaces()
    {
        // This must run first, because the boundary test below reads the DESIGNATION property that
        // this step writes onto the original graph.
        applyGroupingToOriginalField();
        Set<VertexTriple> boundries = _localOriginalGraph
                .getBoundryTriples(new VertexBoundryTest()
                {
                    public OntProperty[] getTestRelations()
                    {
                        return new OntProperty[] { OntProperty.CALLS };
                    }

                    public OntClass getVertexType()
                    {
                        return OntClass.TRANSFERTARGET;
                    }

                    // A call is a boundary only when both ends have a designation and the
                    // designations differ. For example, GK calling PK-OTHER counts, since PK-OTHER
                    // reads as PK-SERVICE, but PK-OTHER calling PK-SERVICE does not.
                    public boolean definesBoundry(VertexTriple triple)
                    {
                        String sourceDesignation = getDesignation(triple.getSourceVertex());
                        String targetDesignation = getDesignation(triple.getTargetVertex());
                        boolean result = !sourceDesignation.equals(_EXTERNAL)
                                && !targetDesignation.equals(_EXTERNAL)
                                && !sourceDesignation.equals(targetDesignation);
                        if (result)
                        {
                            CoreLogger.info(sourceDesignation + "-->calls-->"
                                    + targetDesignation + " :: "
                                    + triple);
                        }
                        return result;
                    }

                    private String getDesignation(Vertex vertex)
                    {
                        String result = vertex.getProperty(VertexProperty.DESIGNATION);
                        if (result == null)
                        {
                            result = _EXTERNAL;
                        }
                        else if (result.equals(_PK_OTHER))
                        {
                            result = _PK_SERVICE;
                        }
                        return result;
                    }
                });
        // Only the target side of each boundary is marked; the calling vertex keeps its modifier.
        for (VertexTriple triple : boundries)
        {
            Vertex vertex = _localOriginalGraph.findVertex(triple.getTargetVertex());
            vertex.setProperty(VertexProperty.MODIFIER, "public");
        }
    }

    /**
     * Mirrors each local cluster and its members into _localOriginalGraph and labels every member
     * with the cluster's base name as its DESIGNATION. It also expands each member's METHODS list
     * into the original method vertices, which get the same designation plus CONTAINS and
     * CLUSTER_CONTAINS edges.
     */
    private void applyGroupingToOriginalField()
    {
        Iterator<Vertex> iter = _localGraph.getIterator(OntClass.CLUSTER);
        while (iter.hasNext())
        {
            Vertex vertexCluster = iter.next();
            Vertex vertexClusterOrig = _localOriginalGraph
                    .findOrCreateVertex(vertexCluster);
            for (Edge edge : vertexCluster.getEdges(OntProperty.CLUSTER_CONTAINS))
            {
                Vertex vertex = edge.getTargetVertex();
                Vertex vertexOrig = _localOriginalGraph.findOrCreateVertex(vertex);
                vertexClusterOrig.addEdge(OntProperty.CLUSTER_CONTAINS, vertexOrig);
                vertexOrig.setProperty(VertexProperty.DESIGNATION,
                        vertexCluster.getBaseName());
                for (String name : vertex.getPropertyArray(VertexProperty.METHODS))
                {
                    // Method names are looked up with findVertex, not created, so each name in
                    // METHODS must already exist in the original graph.
                    Vertex vertexOrigSub = _localOriginalGraph.findVertex(name);
                    vertexOrigSub.setProperty(VertexProperty.DESIGNATION,
                            vertexCluster.getBaseName());
                    vertexOrig.addEdge(OntProperty.CONTAINS, vertexOrigSub);
                    vertexClusterOrig.addEdge(OntProperty.CLUSTER_CONTAINS, vertexOrigSub);
                }
            }
        }
    }
}
