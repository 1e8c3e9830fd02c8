/*
 * Reduces the call graph in _localGraph through rewrite steps that either delete edges or fold a
 * non-public method vertex into a neighbour and deactivate it, and each step reports whether it
 * changed anything. Folding goes through moveEdgesAndDeactivateTarget, which gives the absorbed
 * vertex's dependent edges to the survivor and appends the absorbed name and its METHODS entries
 * to the survivor's METHODS. validateCompleteness later strikes such names from a set and logs
 * whatever remains.
 */
package com.midadex.patterns.circular.pattern;

import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.VertexSet;
import com.midadex.framework.vertex.factory.VertexFactory;
import com.midadex.framework.vertex.factory.VertexPersistence;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class PatternLibrary implements CoreConstants {
	
	
	private static final String TRANSFER_TARGET_OPEN = "TransferTarget.DELSCHATTEND";
	/**
	 * All rewrites here act on this graph, which getGraph also returns; the constructor switches
	 * on cluster validation for it.
	 */
	protected final Graph _localGraph = VertexFactory.getInstance().createGraph(VertexPersistence.EXTENDED_MEMORY_BASED_VERTEX,"local");
	protected final Graph _localOriginalGraph;
	

	public PatternLibrary() {
		super();
		_localGraph.activateClusterValidation();
		_localOriginalGraph = VertexFactory.getInstance().createGraph(VertexPersistence.EXTENDED_MEMORY_BASED_VERTEX,"local");
		_localOriginalGraph.activateClusterValidation();
	}




	/**
	 * Removes each CALLED_BY edge, with its inverse, that runs from a non-public caller into a
	 * public TRANSFERTARGET. Example: a public P called by a non-public Q and by a public R keeps
	 * only the R link.
	 */
	protected boolean removeLoopBackToPublicMethod() {
		boolean result = false;
		Iterator<Vertex> iter = _localGraph.getIterator(OntClass.TRANSFERTARGET);
		
		while (iter.hasNext()) {
			Vertex vertex = iter.next();
			if (!vertex.testProperty(VertexProperty.MODIFIER, "public"))
				continue;
			for (Edge edge : vertex.getEdges(OntProperty.CALLED_BY, OntClass.TRANSFERTARGET)) {
				Vertex targetVertex = edge.getTargetVertex();
				if (targetVertex.testProperty(VertexProperty.MODIFIER, "public"))
					continue;
				vertex.deleteEdgeAndInverse(edge);
				result = true;
			}
		}
		return result;
	}

	/**
	 * A method calling itself would otherwise count as its own caller in the edge-count tests of
	 * the collapse steps.
	 */
	public boolean removeSelfLoops() {
		boolean result = false;
		Iterator<Vertex> iter = _localGraph.getIterator(OntClass.TRANSFERTARGET);
		while (iter.hasNext()) {
			Vertex vertex = iter.next();
			for (Edge edge : vertex.getEdges(OntProperty.CALLS, OntClass.TRANSFERTARGET)) {
				if (edge.getTargetVertex().equals(vertex)) {
					vertex.deleteEdgeAndInverse(edge);
					result = true;
				}
			}
		}
		return result;
	}

	
	/**
	 * A non-public method without any TRANSFERTARGET caller cannot be reached from other methods,
	 * so its name leaves set and the vertex is deactivated.
	 */
	public boolean collapseDeadCode(Set<String> set) {
		boolean result = false;
		
		for (Vertex vertex : getOpenMethodVertex()){
			if (!vertex.hasEdge(OntProperty.CALLED_BY, OntClass.TRANSFERTARGET)) {
				set.remove(vertex.getName());
				deactivate(vertex);
				result = true;
			}
		}
		return result;
	}


	protected boolean deactivate(Vertex vertex) {
		trapOpenValue(vertex.getName());
		return vertex.deactivate();
	}
	
	/**
	 * Empty hook, called with each name just before it is deactivated or added to a METHODS list.
	 */
	protected void trapOpenValue(String value) {
	}
	
	private String addProperty(Vertex vertex,String value) {
		trapOpenValue(value);
		return vertex.addProperty(VertexProperty.METHODS,value);
	}

	/**
	 * Drops every non-public method whose CATEGORY is not "source", whatever its edges, and
	 * strikes its name from set.
	 */
	protected void removeBuildInCalls(Set<String> set ) {
		for (Vertex vertex: getOpenMethodVertex()) {
			if (!vertex.testProperty(VertexProperty.CATEGORY, "source")) {
				set.remove(vertex.getName());
				deactivate(vertex);
			}
		}
	}



	/**
	 * Folds a pass-through method into its caller. Example: A calls B and B calls C, so B's
	 * dependent edges are one CALLED_BY to A and one CALLS to C. Both kinds occur, there are
	 * exactly two edges and their targets differ, so A absorbs B.
	 */
	public boolean collapsePassThruCalls() {
		boolean result = false;
		// bestimmt eine Liste aller Internen Vertex, welcher ein Daten durchlauf
		// verkörpern, und damit elemniert werden sollen. Dies sind Modul Methoden die
		// nur 2 Beziehungen aufweisen. Eine ist immer als 'aufgerufen von' definert:
		for (Vertex vertex : getOpenMethodVertex()) {
			
			
			//Methoden haben nur 2 Typen von Beziehungen: Aufgerufen oder aufrufend
			Set<Edge> rels = vertex.getDependentEdges();
			Set<OntProperty> props = getRelationList(rels);

			Edge edge = vertex.getFirstEdge(OntProperty.CALLED_BY, OntClass.TRANSFERTARGET);
			if (null != edge) {

				Vertex targetVertex = edge.getTargetVertex();
				if (targetVertex.equals(vertex))
					continue; // manchmal gibt es Schlaufen auf'sich selbst'
				
				Edge inv = vertex.findInverseEdge(edge);
				Iterator<Edge> pair = rels.iterator();
				
				// The size check ensures both pair.next() calls succeed. If both edges point at
				// one vertex, as when A calls B and B calls A back, B is not a pass-through and
				// stays.
				if (rels.size() == 2 && props.contains(OntProperty.CALLS)
						&& props.contains(OntProperty.CALLED_BY)
						&& !pair.next().getTargetVertex().equals(pair.next().getTargetVertex())) { // 'pass through'
					result |= moveEdgesAndDeactivateTarget(edge.getTargetVertex(), inv);
				}
			}
		}
		return result;
	}
	private Set<OntProperty> getRelationList(Set<Edge> rels) {
		Set<OntProperty> props = new HashSet<OntProperty>();
		for (Edge edge: rels) {
			props.add(edge.getEdgeType());
		}
		return props;
	}



	/**
	 * A non-public method with no CALLS, ASSIGNED_TO or DEFINED_BY edge and exactly one
	 * TRANSFERTARGET caller counts as a leaf. Its name and METHODS go to the caller's METHODS and
	 * it is deactivated, but unlike in moveEdgesAndDeactivateTarget its edges are not handed over.
	 */
	public boolean collapseStraglers() {
		boolean result = false;
		for (Vertex vertex : getOpenMethodVertex()) {
			Edge edge = vertex.getFirstEdge2(new OntProperty[] { OntProperty.CALLS,
					OntProperty.ASSIGNED_TO, OntProperty.DEFINED_BY });
			if (edge != null)
				continue;
			Edge[] vertexCallers = vertex.getEdges(OntProperty.CALLED_BY, OntClass.TRANSFERTARGET);
			if (vertexCallers.length == 1) {
				edge = vertexCallers[0];
				Vertex targetVertex = edge.getTargetVertex();
				addToMethodList(vertex, targetVertex);
				deactivate(vertex);
				result = true;
			}
		}
		return result;
	}
	/**
	 * METHODS entries are copied first and the name last, so names from earlier collapses travel
	 * along. Example: B holding [C], folded into A, gives A both C and B.
	 */
	private void addToMethodList(Vertex vertex, Vertex targetVertex) {
		for (String value : vertex.getPropertyArray(VertexProperty.METHODS)) {
			addProperty(targetVertex,value);
		}
		addProperty(targetVertex,vertex.getName());
	}




	/**
	 * Each BUSINESSMEDIATOR absorbs every non-public caller that has exactly one CALLS edge;
	 * callers with more calls stay.
	 */
	protected boolean collapseGk() {
		boolean result = false;
		
		Iterator<Vertex> iter = _localGraph.getIterator(OntClass.BUSINESSMEDIATOR);
		while(iter.hasNext()) {
			Vertex vertex = iter.next();
			
			for(Edge edge : vertex.getEdges(OntProperty.CALLED_BY)){
				Vertex targetVertex = edge.getTargetVertex();
				if(targetVertex.testProperty(VertexProperty.MODIFIER, "public"))
					continue;
				if(targetVertex.getEdgeCount(OntProperty.CALLS) != 1)
					continue;
				result |= moveEdgesAndDeactivateTarget(vertex, edge);
			}
		}
		return result;
		
	}

	/**
	 * A public method absorbs each non-public TRANSFERTARGET it calls that has exactly one
	 * CALLED_BY edge, so a helper used by a single public method disappears into it.
	 */
	public boolean collapsePublicMethods() {
		
		boolean result = false;
		Iterator<Vertex> iter = _localGraph.getIterator(OntClass.TRANSFERTARGET);
		while (iter.hasNext()) {//Methoden
			Vertex vertex = iter.next();
			
			if(vertex.testProperty(VertexProperty.MODIFIER, "public")){		
				for(Edge edge : vertex.getEdges(OntProperty.CALLS, OntClass.TRANSFERTARGET)) {

					Vertex vertexTarget = edge.getTargetVertex();
					if(vertexTarget.testProperty(VertexProperty.MODIFIER, "public"))
						continue;
					if(vertexTarget.getEdgeCount(OntProperty.CALLED_BY) != 1)
						continue;
					result |= moveEdgesAndDeactivateTarget(vertex, edge);
				}
			}
		}
		return result;
	}

	

	

	

	protected void collapseTables() {
		Iterator<Vertex> iter = _localGraph.getIterator(OntClass.BUSINESSMEDIATOR);
		
		while(iter.hasNext()) {
			Vertex vertex = iter.next();
			
			for(Edge edge : vertex.getEdges(OntProperty.ASSIGNMENT_OF, OntClass.COMPOUNDTYPE)) {
				 moveEdgesAndDeactivateTarget(vertex, edge);
			}
		}
	}
	
	




	


	//
	// Die durch die 'edge' referenzierten Elemente werden aufgehoben, und dafür
	// 'vertex' adoptiert
	
	
	private boolean moveEdgesAndDeactivateTarget(Vertex vertex, Edge edge) {
		boolean result = false;
		
		// The far end of edge is the vertex absorbed; vertex survives.
		Vertex targetVertex = edge.getTargetVertex();
		
		// Public vertices are never absorbed, and in that case nothing changes.
		if(targetVertex.testProperty(VertexProperty.MODIFIER, "public"))
			return result;

		
		trapOpenValue(targetVertex.getName());
		// The link between the two vertices is removed before the target's remaining dependent
		// edges are taken over.
		vertex.deleteEdgeAndInverse(edge);


		// Übernehme alle ingehenden Edges:
		for (Edge rel2 : targetVertex.getDependentEdges()) {	
			vertex.addEdge(rel2);
			result = true;
		}
		addToMethodList(targetVertex, vertex);
		result = deactivate(targetVertex);
		
		return result;
	}


	/**
	 * Builds a fresh VertexSet of non-public TRANSFERTARGET vertices, so callers that deactivate
	 * or rewire vertices loop over this set instead of the graph's iterator.
	 */
	private VertexSet getOpenMethodVertex() {
		VertexSet set = new VertexSet();

		Iterator<Vertex> iter = _localGraph.getIterator(OntClass.TRANSFERTARGET);
		while (iter.hasNext()) {
			Vertex vertex = iter.next();

			if (!vertex.testProperty(VertexProperty.MODIFIER, "public")) {
				set.add(vertex);
			}
		}
		return set;
	}

	public Graph getGraph() {
		return _localGraph;
	}

//Es resultieren viele Modul Funktionen die nur von einer Methoden
	// aufgerufen werden, die jedoch mehrfach gebraucht werden kann:
	public boolean collapseSingleMethodCalledBy() {
		boolean result = false;
		
		
		// Example: B is called only by A, and both are TRANSFERTARGET, so A absorbs B. If the
		// single caller is of another class, getFirstEdge finds nothing and B is kept.
		for (Vertex vertex : getOpenMethodVertex()) {
			
			if( vertex.getEdgeCount(OntProperty.CALLED_BY) != 1)
				continue;
			
			Edge edge = vertex.getFirstEdge(OntProperty.CALLED_BY,OntClass.TRANSFERTARGET);
			
			if(null != edge) {
				Edge inv = vertex.findInverseEdge(edge);
				Vertex vertexPrev = edge.getTargetVertex();
				
				if (vertexPrev.equals(vertex))
					continue; // manchmmal gibt es Schlaufen auf'sich selbst'
				
				if(inv.getTargetVertex().testProperty(VertexProperty.MODIFIER, "public")==true)
					continue;
				
				moveEdgesAndDeactivateTarget(vertexPrev, inv);
				result = true;
			}
		}
		return result;
	}





	/**
	 * A non-public method whose single CALLS edge leads to a BUSINESSMEDIATOR is folded into that
	 * mediator through the inverse edge.
	 */
	public boolean collapseSingleMethodCalls() {
		boolean result = false;
		
		// Nicht-public Methoden mit genau einem Aufruf werden in den aufgerufenen Vertex übernommen

		for (Vertex vertex : getOpenMethodVertex()) {
			
			if( vertex.testProperty(VertexProperty.MODIFIER, "public")==true)
				continue;
			if( vertex.getEdgeCount(OntProperty.CALLS) != 1)
				continue;
			Edge edge = vertex.getFirstEdge(OntProperty.CALLS,OntClass.BUSINESSMEDIATOR);
			
			if(null != edge) {
				Edge inv = vertex.findInverseEdge(edge);
				Vertex vertexGk = edge.getTargetVertex();
				
				moveEdgesAndDeactivateTarget(vertexGk, inv);
				result = true;
			}
		}
		return result;
	}

	// Von alles was übrig geblieben ist: Teste auf Vollständigkeit:
	public void validateCompleteness(Set<String> set) {
		// Strikes from set, in place, each name that is a vertex of any OntClass or sits in a
		// METHODS list, then logs the rest as missing.
		for (OntClass occ: OntClass.values()) {
			removeVertexNames(set, occ);
		}

		for (String name: set)
			CoreLogger.warning("validateCompleteness/MISSING :"+ name);
	}
	private void removeVertexNames(Set<String> set, OntClass occ) {
		Iterator<Vertex> iter = _localGraph.getIterator(occ);
		while (iter.hasNext()) {
			Vertex vertex = iter.next();
			set.remove(vertex.getName());
			for (String name : vertex.getPropertyArray(VertexProperty.METHODS)) {
				set.remove(name);
			}
		}
	}


	/**
	 * Runs pattern on _localGraph until execute returns false, and returns true if any run changed
	 * something.
	 */
	public boolean loop(Pattern pattern) {
		boolean result = false;
		while (pattern.execute(_localGraph) == true) {
			result = true;
		}
		return result;
	}

}
