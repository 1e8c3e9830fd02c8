package com.midadex.patterns.circular.pattern;

import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.enumeration.PatternBehaviour;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.VertexSet;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * This is a convenience class that provides utility methods for getting data from a graph. It also provides some call-backs for use in
 * automating analyses.
 */
public class PatternImpl implements Pattern, CoreConstants
{
	/** Describes the behaviour of the pattern when it is run. */
	private final PatternBehaviour _patternBehaviour;

	/**
	 * Creates a pattern object with a predefined behaviour
	 * 
	 * @param	patternBehaviour
	 *				The behaviour of the pattern.
	 */
	public PatternImpl(PatternBehaviour patternBehaviour)
	{
		_patternBehaviour = patternBehaviour;
	}

	/**
	 * Retrieves an array of vertices finding only those that are NOT PUBLIC from the <b>graph</b>
	 * 
	 * @param	graph
	 *				The graph from which the open methods will be retrieved.
	 * @return	Returns the open methods found in the provided graph.
	 */
	protected VertexSet getOpenMethodVertex(Graph graph)
	{
		// "Open" means lacking MODIFIER "public", including vertices with no modifier at all.
		VertexSet set = new VertexSet();
		
		Iterator<Vertex> iter = graph.getIterator(OntClass.TRANSFERTARGET);
		
		while(iter.hasNext())
		{
			Vertex vertex = iter.next();
			if(!vertex.testProperty(VertexProperty.MODIFIER, "public"))
			{
				set.add(vertex);
			}
		}
		return set;
	}

	/**
	 * Removes <b>edge</b> from <b>vertex</b>, moves the dependent edges of the edge's target vertex to <b>vertex</b>, adds the
	 * target to the METHODS list of <b>vertex</b> and deactivates the target. Nothing is done if the target vertex is public.
	 * 
	 * @param	vertex
	 *				The from-vertex for the <b>edge</b>
	 * @param	edge
	 *				The relation for the vertex.
	 * @return	Returns <b>true</b> if anything was changed as a result of this operation. <b>false</b> if no change occurred.
	 */
	protected boolean moveEdgesAndDeactivateTarget(Vertex vertex, Edge edge)
	{
		boolean result = false;
		Vertex vertexTarget = edge.getTargetVertex();

		// A public target is never collapsed; the method then returns false and leaves the graph
		// unchanged.
		if(!vertexTarget.testProperty(VertexProperty.MODIFIER, "public"))
		{
			// The hook receives the target's name here and again through addToMethodList, so it
			// sees each collapsed name twice.
			trapOpenValue(vertexTarget.getName());
			// The call edge and its inverse are removed before the target's edges are moved onto
			// the caller.
			vertex.deleteEdgeAndInverse(edge);
			for(Edge rel2 : vertexTarget.getDependentEdges())
			{
				vertex.addEdge(rel2);
				result = true;
			}

			addToMethodList(vertexTarget, vertex);

			vertexTarget.deactivate();
			// True whenever a non-public target was collapsed, even if it had no edges to move.
			result = true;
		}
		return result;
	}

	/**
	 * Copies all of the METHODS property names from the <b>vertex</b>, followed by the name of the <b>vertex</b> itself, into the
	 * list of METHODS names on the <b>targetVertex</b>.
	 * 
	 * @param	vertex
	 *				The from-vertex
	 * @param	targetVertex
	 *				The to-vertex
	 */
	protected void addToMethodList(Vertex vertex, Vertex targetVertex)
	{
		// Names accumulate transitively. If B already lists C and B collapses into A, A gains C
		// and then B.
		for(String value : vertex.getPropertyArray(VertexProperty.METHODS))
		{
			addProperty(targetVertex, value);
		}

		addProperty(targetVertex, vertex.getName());
	}

	/**
	 * Hook that receives the values as they are collapsed into another vertex
	 * 
	 * @param	value
	 *				The value being added.
	 */
	protected void trapOpenValue(String value)
	{
		// DOES NOTHING
	}

	/**
	 * Passes the value to {@link #trapOpenValue(String)} and adds it to the METHODS property of the <b>targetVertex</b>
	 * 
	 * @param	targetVertex
	 *				The vertex whose property will be set
	 * @param	value
	 *				The value of the property to set
	 * @return	Returns the result of the vertex's addProperty
	 */
	private String addProperty(Vertex targetVertex, String value)
	{
		trapOpenValue(value);
		return targetVertex.addProperty(VertexProperty.METHODS, value);
	}

	/**
	 * Retrieves the listing of edge types from a set of edges.
	 * 
	 * @param	rels
	 *				An edge set to inspect.
	 * @return	Returns a set of edge titles used by the edge set.
	 */
	protected Set<OntProperty> getRelationList(Set<Edge> rels)
	{
		// Duplicate edge types collapse to one entry; an empty edge set gives an empty result.
		Set<OntProperty> props = new HashSet<>();

		for(Edge edge : rels)
		{
			props.add(edge.getEdgeType());
		}
		
		return props;
	}

	/**
	 * Executes the current pattern
	 * 
	 * @param	graph
	 *				The artifact to which this must be applied
	 * @return	Always returns <b>false</b>; subclasses supply the actual work.
	 */
	@Override
	public boolean execute(Graph graph)
	{
		// A runner repeating until no change stops at once on a pattern that keeps this default.
		return false;
	}

	/**
	 * 
	 * @param	patternBehaviour
	 *				What is the current behaviour to be tested.
	 * @return	Returns <b>true</b> if the provided behaviour is in use for the current class. <b>false</b> if otherwise.
	 */
	@Override
	public boolean hasPatternBehaviour(PatternBehaviour patternBehaviour)
	{
		// Each pattern has exactly one behaviour, fixed at construction.
		return _patternBehaviour == patternBehaviour;
	}
}
