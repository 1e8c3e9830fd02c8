package com.midadex.patterns.circular.pattern;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.enumeration.PatternBehaviour;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.utilities.OntologyUtilities;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.VertexSet;
import com.midadex.framework.vertex.edge.VertexTriple;
import com.midadex.framework.vertex.impl.ShadowVertex;
import com.midadex.framework.vertex.impl.ShadowVertexField;
import com.midadex.framework.vertex.impl.VertexBoundryTest;
import com.midadex.framework.vertex.ontology.OntTriple;

import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * This is a pattern library. It is used to isolate the UI (screen) components.
 */
public class IsolateUiComponents extends PatternLibrary
{
	/** The designation used for vertices that carry no designation of their own */
	private static final String					_EXTERNAL			= "EXTERNAL";

	/** The cluster designation that will hold the public methods whose names start with CHAIN */
	private static final String					_PK_EXTERNAL		= "PK-EXTERNAL";

	/** Used to hold the common logic components between screens */
	private static final String					_GK					= "GK";

	/** Used to hold the non-public transfer targets of the module measured */
	private static final String					_PK_OTHER			= "PK-OTHER";

	/** The cluster designation that will hold the remaining public methods of the module measured */
	private static final String					_PK_SERVICE			= "PK-SERVICE";

	/** Identifies the Abstract Syntax Tree containing the code to be analyzed. */
	private final ASTDocument					_ast;

	/** The name of the module in which the boundry will be defined. */
	private final String						_name;

	/** A list of system identifiers that must be ignored. They are not part of the code. */
	private final Set<String>					_systemSet;

	/** The cluster named after the module, which holds the PK-SERVICE, PK-OTHER and GK clusters */
	private final Vertex						_vertexResultClusterLocal;

	/** The PK-EXTERNAL cluster */
	private final Vertex						_vertexPkExternalClusterLocal;

	/** The PK-SERVICE cluster */
	private final Vertex						_vertexPkServiceClusterLocal;

	/** The PK-OTHER cluster */
	private final Vertex						_vertexPkClusterLocal;

	/** A marker for use for the common screen methods */
	private final Vertex						_vertexGkClusterLocal;

	/**
	 * The constructor, which initializes a set of required parameters.
	 * 
	 * @param	ast
	 *				Identifies the Abstract Syntax Tree containing the code to be analyzed.
	 * @param	name
	 *				The name of the module in which the boundry will be defined.
	 * @param	systemSet
	 *				A list of system identifiers that must be ignored. They are not part of the code.
	 */
	public IsolateUiComponents(
			ASTDocument ast,
			String name,
			Set<String> systemSet)
	{
		_ast = ast;
		_name = name;
		_systemSet = systemSet;

		// Every cluster lives in the working graph. Only PK-SERVICE, PK-OTHER and GK are put
		// inside the module cluster; PK-EXTERNAL stays outside it.
		_vertexResultClusterLocal = _localGraph.findOrCreateVertex(
				OntClass.CLUSTER, _name);

		_vertexPkServiceClusterLocal = _localGraph.findOrCreateVertex(
				OntClass.CLUSTER, _PK_SERVICE);

		_vertexPkClusterLocal = _localGraph.findOrCreateVertex(OntClass.CLUSTER,
				_PK_OTHER);

		_vertexPkExternalClusterLocal = _localGraph.findOrCreateVertex(
				OntClass.CLUSTER, _PK_EXTERNAL);

		_vertexGkClusterLocal = _localGraph.findOrCreateVertex(OntClass.CLUSTER,
				_GK);

		// assignToCluster keeps the first assignment, so these three clusters cannot be moved into
		// another cluster later.
		assignToCluster(_vertexResultClusterLocal, _vertexPkServiceClusterLocal);
		assignToCluster(_vertexResultClusterLocal, _vertexPkClusterLocal);
		assignToCluster(_vertexResultClusterLocal, _vertexGkClusterLocal);

	}

	/**
	 * Builds the graph from the AST, runs the collapse patterns on it and assigns the remaining
	 * vertices to clusters.
	 * 
	 * @param	outStart
	 *				Receives the RDF form of the initial graph. Useful for debugging purposes
	 * @param	outEnd
	 *				Receives the RDF form of the final graph.
	 * @param	outEndOrig
	 *				Receives the RDF form of the original graph.
	 */
	public void isolate(
			PrintWriter outStart,
			PrintWriter outEnd,
			PrintWriter outEndOrig)
	{
		// The name set is taken before any pattern runs. The patterns that receive it see every
		// transfer target and screen that existed at the start.
		Set<String> set = populateFromAstAndGetNameSet();

		// Written and closed before the patterns change the graph, so this writer holds the
		// unreduced graph and cannot be reused.
		saveAndCloseWriter(outStart, _localGraph);

		PatternRunner patternRunner = new PatternRunner(
				PatternBehaviour.REPEAT_UNTIL_NO_CHANGE);

		patternRunner.addPattern(new RemoveSelfLoops(
				PatternBehaviour.REPEAT_UNTIL_NO_CHANGE));

		patternRunner.addPattern(new CollapseDeadCode(set,
				PatternBehaviour.REPEAT_UNTIL_NO_CHANGE));

		patternRunner.addPattern(new RemoveBuildInCalls(set,
				PatternBehaviour.REPEAT_UNTIL_NO_CHANGE));

		patternRunner.addPattern(new CollapseTables(set,
				PatternBehaviour.PROCESS_ONCE));

		// This nested runner repeats the straggler and pass-through collapses until neither
		// changes the graph. It then counts as a single step of the outer runner.
		PatternRunner patternRunner2 = new PatternRunner(
				PatternBehaviour.REPEAT_UNTIL_NO_CHANGE);

		patternRunner2.addPattern(new CollapseStraglers(
				PatternBehaviour.PROCESS_ONCE));

		patternRunner2.addPattern(new CollapsePassThruCalls(
				PatternBehaviour.PROCESS_ONCE));

		patternRunner.addPattern(patternRunner2);

		patternRunner.addPattern(new CollapseGk(set,
				PatternBehaviour.PROCESS_ONCE));

		patternRunner.addPattern(new CollapsePublicMethods(set,
				PatternBehaviour.PROCESS_ONCE));

		patternRunner.addPattern(new RemoveLoopBackToPublicMethod(set,
				PatternBehaviour.PROCESS_ONCE));

		patternRunner.addPattern(new CollapseSingleMethodCalls(set,
				PatternBehaviour.PROCESS_ONCE));

		// A second self-loop pass, after the single-call collapses, which merge a callee's edges
		// into its caller.
		patternRunner.addPattern(new RemoveSelfLoops(
				PatternBehaviour.REPEAT_UNTIL_NO_CHANGE));

		patternRunner.addPattern(new CollapseSingleMethodCalledBy(set,
				PatternBehaviour.PROCESS_ONCE));

		patternRunner.addPattern(new CollapseTransferTargetWithoutUi(set,
				PatternBehaviour.PROCESS_ONCE));

		patternRunner.execute(_localGraph);

		// Runs after the patterns, so only transfer targets they left without a cluster fall into
		// the PK clusters.
		wrapPkMethods();

		validateCompleteness(set);

		// Must run before isolateUI. The grouping is copied to the original graph here, so MAIN-UI
		// and SUB-UI, created afterwards, exist only in the working graph.
		isolateInterfaces();
		isolateUI();
		saveAndCloseWriter(outEnd, _localGraph);
		saveAndCloseWriter(outEndOrig, _localOriginalGraph);

	}

	/**
	 * Assigns the screens reachable from the MODULEINITIALIZE transfer target to the MAIN-UI cluster
	 * and every other screen that is not yet in a cluster to the SUB-UI cluster.
	 */
	private synchronized void isolateUI()
	{
		Vertex vertexSelected = _localGraph.findVertex(
				OntClass.TRANSFERTARGET, "MODULEINITIALIZE");

		// Traversal follows calls between transfer targets and from a transfer target to a screen.
		// A screen reached through any chain of calls from MODULEINITIALIZE counts.
		Set<OntTriple> set = new HashSet<>();

		set.add(new OntTriple(OntClass.TRANSFERTARGET,
				OntProperty.CALLS, OntClass.TRANSFERTARGET));

		set.add(new OntTriple(OntClass.TRANSFERTARGET,
				OntProperty.CALLS, OntClass.COMPOUNDTYPE));
		
		VertexSet result = OntologyUtilities.getDependencies(vertexSelected,
				OntClass.COMPOUNDTYPE, set);
		
		for(Vertex vertexCompoundType : result)
		{
			// The cluster is created on the first reachable screen and found on later ones. No
			// screen means no MAIN-UI cluster.
			Vertex clusterVertex = _localGraph.findOrCreateVertex(OntClass.CLUSTER, "MAIN-UI");
			clusterVertex.addEdge(OntProperty.CLUSTER_CONTAINS, vertexCompoundType);
		}
		
		Iterator<Vertex> iterator = _localGraph.getIterator(OntClass.COMPOUNDTYPE);
		
		while(iterator.hasNext())
		{
			Vertex vertexCompoundType = iterator.next();
			if(!vertexCompoundType.hasEdge(OntProperty.ASSIGNED_TO_CLUSTER,
					OntClass.CLUSTER))
			{
				// Created only when at least one screen is still unclustered.
				Vertex clusterVertex = _localGraph.findOrCreateVertex(OntClass.CLUSTER, "SUB-UI");
				clusterVertex.addEdge(OntProperty.CLUSTER_CONTAINS, vertexCompoundType);
			}
		}

	}

	/**
	 * Copies the cluster grouping to the original graph and marks as public every transfer target
	 * that is called across a designation boundry there.
	 */
	private void isolateInterfaces()
	{
		// Must come first, because definesBoundry reads the DESIGNATION values that this call
		// writes into the original graph.
		applyGroupingToOriginalField();

		Set<VertexTriple> boundries = _localOriginalGraph
				.getBoundryTriples(new VertexBoundryTest()
				{
					public OntProperty[] getTestRelations()
					{
						return new OntProperty[]
						{OntProperty.CALLS
						};
					}

					public OntClass getVertexType()
					{
						return OntClass.TRANSFERTARGET;
					}

					public boolean definesBoundry(final VertexTriple triple)
					{
						final String sourceDesignation = getDesignation(triple.getSourceVertex());

						final String targetDesignation = getDesignation(triple.getTargetVertex());

						// A vertex without a designation never marks a boundary. For example,
						// PK-SERVICE calling GK is a boundary, while PK-OTHER calling PK-SERVICE
						// is not, because of getDesignation.
						final boolean result = !sourceDesignation
								.equals(_EXTERNAL)
								&& !targetDesignation.equals(_EXTERNAL)
								&& !sourceDesignation.equals(targetDesignation);

						if(result)
						{
							CoreLogger.info(sourceDesignation + "-->calls-->"
									+ targetDesignation + " :: " + triple);

						}

						return result;
					}

					// PK-OTHER counts as PK-SERVICE, so calls between them are no boundry
					private String getDesignation(Vertex vertex)
					{
						String result = vertex
								.getProperty(VertexProperty.DESIGNATION);
						if(result == null)
						{
							result = _EXTERNAL;
						} else if(result.equals(_PK_OTHER))
						{
							result = _PK_SERVICE;
						}

						return result;
					}

				});

		for(VertexTriple triple : boundries)
		{
			Vertex vertex = _localOriginalGraph.findVertex(triple
					.getTargetVertex());

			// The callee of a cross-cluster call becomes public in the original graph, even when
			// it was private in the AST.
			vertex.setProperty(VertexProperty.MODIFIER, "public");
		}
	}

	/**
	 * A utility method that writes a graph in its RDF form and closes the writer
	 * 
	 * @param	outEnd
	 *				The writer that receives the RDF; it is closed afterwards.
	 * @param	graph
	 *				A Graph object to be saved, in the form of RDF.
	 */
	private void saveAndCloseWriter(PrintWriter outEnd, Graph graph)
	{
		// The writer is closed even though the caller created it; each writer passed to isolate
		// can take only one graph.
		graph.toRDF(outEnd);
		outEnd.close();
	}

	/**
	 * Copies the cluster membership of the local graph, including the collapsed methods, to the
	 * original graph and sets each member's designation to the cluster name
	 */
	private void applyGroupingToOriginalField()
	{
		Iterator<Vertex> iter = _localGraph.getIterator(OntClass.CLUSTER);
		
		while(iter.hasNext())
		{
			Vertex vertexCluster = iter.next();

			Vertex vertexClusterOrig = _localOriginalGraph
					.findOrCreateVertex(vertexCluster);

			for(Edge edge : vertexCluster
					.getEdges(OntProperty.CLUSTER_CONTAINS))
			{
				Vertex vertex = edge.getTargetVertex();

				// Cluster and member vertices are found or created by matching the working-graph
				// vertex, so clusters that exist only in the working graph are created here.
				Vertex vertexOrig = _localOriginalGraph.findOrCreateVertex(vertex);

				vertexClusterOrig.addEdge(
						OntProperty.CLUSTER_CONTAINS, vertexOrig);

				vertexOrig.setProperty(VertexProperty.DESIGNATION,
						vertexCluster.getBaseName());

				// METHODS holds the names of the vertices collapsed into this one. Each gets the
				// same designation and is contained by both its surviving vertex and the cluster.
				for(String name : vertex
						.getPropertyArray(VertexProperty.METHODS))
				{
					// Relies on every collapsed name also existing in the original graph; both
					// graphs were filled through the same shadow field.
					Vertex vertexOrigSub = _localOriginalGraph.findVertex(name);
					vertexOrigSub.setProperty(VertexProperty.DESIGNATION,
							vertexCluster.getBaseName());

					vertexOrig.addEdge(OntProperty.CONTAINS, vertexOrigSub);

					vertexClusterOrig.addEdge(
							OntProperty.CLUSTER_CONTAINS, vertexOrigSub);
				}

			}

		}
	}

	/**
	 * Assigns the transfer targets that are not yet in a cluster to the PK-EXTERNAL, PK-SERVICE or
	 * PK-OTHER cluster and deactivates the module vertex.
	 */
	private void wrapPkMethods()
	{
		Iterator<Vertex> iter = _localGraph.getIterator(OntClass.TRANSFERTARGET);
		
		while(iter.hasNext())
		{
			Vertex vertex = iter.next();
			if(vertex.testProperty(VertexProperty.MODIFIER, "public"))
			{
				// Names were upper-cased when read, so "chainNext" in the source becomes CHAINNEXT
				// and lands in PK-EXTERNAL.
				if(vertex.getBaseName().startsWith("CHAIN"))
				{
					assignToCluster(_vertexPkExternalClusterLocal, vertex);
				}
				else
				{
					assignToCluster(_vertexPkServiceClusterLocal, vertex);
				}
			} else
			{
				assignToCluster(_vertexPkClusterLocal, vertex);
			}
		}

		// The module vertex was created while reading the AST and holds a DEFINES edge to each
		// public method.
		Vertex vertexModule = _localGraph.findOrCreateVertex(OntClass.MODULE,
				_name);

		deactivate(vertexModule);

	}

	/**
	 * Assigns the <b>vertex</b> to the cluster as identified through <b>vertexCluster</b>, but only
	 * if it has not already been assigned
	 * 
	 * @param vertexCluster
	 * @param vertex
	 */
	private void assignToCluster(Vertex vertexCluster, Vertex vertex)
	{
		// The first cluster wins; later calls for an already assigned vertex do nothing.
		if(!vertex.hasEdge(OntProperty.ASSIGNED_TO_CLUSTER, OntClass.CLUSTER))
		{
			vertexCluster.addEdge(OntProperty.CLUSTER_CONTAINS, vertex);
		}
	}

	/**
	 * Converts the contents of the AST to an RDF set of elements.
	 * 
	 * @return	Returns a set of names for the TransferTarget and CompoundType elements
	 */
	private Set<String> populateFromAstAndGetNameSet()
	{
		// Each vertex and relation goes into both graphs: the working graph that the patterns
		// reduce and the original graph.
		ShadowVertexField shadowField = new ShadowVertexField();
		shadowField.addShadow(_localGraph);
		shadowField.addShadow(_localOriginalGraph);

		final Set<String> set = new HashSet<>();
		final ShadowVertex vertexModule = shadowField.findOrCreateVertex(
				OntClass.MODULE, _name);

		for(ASTElement elem : _ast.getDescendantsOrSelf("transfer-target"))
		{
			// Identifiers are lower-cased before the lookup, so _systemSet must hold lower-case
			// entries. An entry "Print" never matches.
			if(!_systemSet.contains(elem.getAttribute("text").toLowerCase()))
			{
				ShadowVertex vertexMethod = shadowField.findOrCreateVertex(
						OntClass.TRANSFERTARGET,
							elem.getAttribute("text").toUpperCase());
				vertexMethod.setProperty(VertexProperty.CATEGORY,
						"source");

				if(elem.testAttribute("modifier", "public"))
				{
					vertexMethod.setProperty(VertexProperty.MODIFIER,
							"public");
					vertexModule.addRel(OntProperty.DEFINES, vertexMethod);
				}

				for(ASTElement call : elem
						.getDescendantsOrSelf ("executable-identifier"))
				{
					String modifier;
					String name;
					String calls = call.getAttribute("original-element-type");
					
					// Page calls become screen vertices and keep their original case, so "Main"
					// and "MAIN" are two different screens.
					if (calls.toLowerCase().equals("page")) {
						modifier = "public";
						name = call.getAttribute("text");
					} else {
						modifier = null;
						name = call.getAttribute("text").toUpperCase();
					}
					
					if (calls.toLowerCase().equals("page")) {
						ShadowVertex vertexTarget = shadowField.findOrCreateVertex(
								OntClass.COMPOUNDTYPE, name);
						vertexMethod.addRel(OntProperty.CALLS, vertexTarget);	
						
					} else {
						// A callee that the AST never defines still gets a vertex, but without
						// CATEGORY "source".
						ShadowVertex vertexTarget = shadowField.findOrCreateVertex(
								OntClass.TRANSFERTARGET, name);
						vertexMethod.addRel(OntProperty.CALLS,
								vertexTarget);
						
						if(modifier != null)
						{
							vertexTarget.setProperty(
									VertexProperty.MODIFIER, "public");
						}
						
					}
				}
			}
		}
		
		// Names come from the working graph, so they include called-but-undefined transfer
		// targets.
		Iterator<Vertex> iter = _localGraph.getIterator(OntClass.TRANSFERTARGET);
		
		while(iter.hasNext())
		{
			Vertex vertex = iter.next();
			set.add(vertex.getName());
			
			// Counts are taken before any pattern runs. For example, 3 calls and 1 caller give "
			// (calls=3, called-by=1)".
			vertex.setProperty(VertexProperty.CALLS, " (calls=" +
					vertex.getEdgeCount(OntProperty.CALLS) + ", called-by=" +
					vertex.getEdgeCount(OntProperty.CALLED_BY) + ")");
		}
		
		iter = _localGraph.getIterator(OntClass.COMPOUNDTYPE);
		
		while(iter.hasNext())
		{
			Vertex vertex = iter.next();
			set.add(vertex.getName());
		}
		
		return set;
	}
}
