/*
 * Builds a local call graph for one module from its AST and runs collapse patterns over it.
 * isolate annotates the AST and turns its transfer targets and executable calls into vertices of
 * the local and local original graphs. It records names and call counts, writes the starting graph
 * and runs processPattern. It then sorts the remaining transfer targets into clusters, checks
 * completeness, isolates interfaces and writes both graphs. Tables and key vertices are looked up
 * by name in the full graph.
 */
package com.midadex.patterns.circular.pattern;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.enumeration.AnnotationName;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.utilities.ast.ASTAnnotator;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.impl.ShadowVertex;
import com.midadex.framework.vertex.impl.ShadowVertexField;

import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class IsolateComponents2 extends BasicIsolateComponent {

	/**
	 * Names of each transfer-target and compound-type vertex in the local graph right after
	 * populateAst; read by processPattern and validateCompleteness.
	 */
	private final Set<String> _nameSet = new HashSet<String>();
	private final ASTAnnotator _annotator;

	public IsolateComponents2(Graph graph, ASTDocument ast, String name, Set<String> systemSet,
			ASTAnnotator annotator) {
		super(graph, ast, name, systemSet);
		this._annotator = annotator;
	}

	public void isolate(PrintWriter outStart, PrintWriter outEnd, PrintWriter outEndOrig) {

		// Must run first: populateExecutableIdentifier reads the function and data-source
		// annotations to tell table reads, saves and deletes from plain calls.
		_annotator.annotate(_ast);
		populateAst();
		populateNameSetAndGraph(_nameSet, _localGraph);

		// Written before processPattern, so outStart holds the graph as built from the AST, before
		// any collapse.
		saveAndCloseWriter(outStart, _localGraph);

		processPattern(_nameSet);

		wrapPkMethods();

		validateCompleteness(_nameSet);

		isolateInterfaces();

		saveAndCloseWriter(outEnd, _localGraph);
		saveAndCloseWriter(outEndOrig, _localOriginalGraph);
	}

	private void wrapPkMethods() {

		Iterator<Vertex> iter = _localGraph.getIterator(OntClass.TRANSFERTARGET);
		while (iter.hasNext()) {
			Vertex vertex = iter.next();

			if (vertex.testProperty(VertexProperty.MODIFIER, "public")) {
				// Chain calls land here because populateExecutableIdentifier gives them a CHAIN
				// prefix and marks them public; the other public targets split into batch and
				// service clusters.
				if (vertex.getBaseName().startsWith("CHAIN")) // EXTERNAL CALL
				{
					assignToCluster(_graphPkExternalClusterLocal, vertex);
					continue;
				}

				if (vertex.testProperty(VertexProperty.TYPE, "batch")) {
					assignToCluster(_graphBatchClusterLocal, vertex);
					continue;
				}

				assignToCluster(_graphPkServiceClusterLocal, vertex);
			} else { // IS NOT PUBLIC
				assignToCluster(_graphPkClusterLocal, vertex);
			}
		}

		Vertex vertexModule = _localGraph.findOrCreateVertex(OntClass.MODULE, this._name);
		deactivate(vertexModule);
	}

	private void populateAst() {
		// The module is linked used-by to the pk process, which is assigned to the table name
		// derived from the pk name.
		String pkName = this.getPkName();
		String tableName = getTableName(pkName);

		ShadowVertexField shadowField = new ShadowVertexField();
		shadowField.addShadow(this._localGraph);
		shadowField.addShadow(this._localOriginalGraph);

		ShadowVertex moduleVertex = shadowField.findOrCreateVertex(OntClass.MODULE, this._name);

		ShadowVertex shadowPk = shadowField.findOrCreateVertex(OntClass.PROCESS, pkName);
		ShadowVertex shadowTa = shadowField.findOrCreateVertex(OntClass.BUSINESSINFORMATION, tableName);

		moduleVertex.addRel(OntProperty.USED_BY, shadowPk);
		shadowPk.addRel(OntProperty.ASSIGNED_TO, shadowTa);

		for (ASTElement ttElem : this._ast.getDescendantsOrSelf("transfer-target")) {
			// Names are tested in lower case but vertices are named in upper case, so the system
			// set must hold lower-case names.
			if (!this._systemSet.contains(ttElem.getAttribute("text").toLowerCase())) {
				ShadowVertex ttVertex = shadowField.findOrCreateVertex(OntClass.TRANSFERTARGET, ttElem.getAttribute(
						"text").toUpperCase());
				ttVertex.setProperty(VertexProperty.CATEGORY, "source");

				if (ttElem.testAttribute("modifier", "public")) {
					ttVertex.setProperty(VertexProperty.MODIFIER, "public");
					moduleVertex.addRel(OntProperty.DEFINES, ttVertex);
				}

				for (ASTElement execElem : ttElem.getDescendantsOrSelf("executable-identifier")) {

					this.populateExecutableIdentifier(shadowField, execElem, moduleVertex, ttVertex);
				}

			}
		}
	}

	private void populateExecutableIdentifier(ShadowVertexField shadowField, ASTElement execElem,
			ShadowVertex moduleVertex, ShadowVertex ttVertex) {

		// Empty only when the element's text is empty, because chain names always contain a dot.
		String name = getName(execElem);
		if (name.length() == 0) {
			CoreLogger.error("populateExecutableIdentifier/ " + execElem + " has No Name");
			return;
		}

		String modifier = getModifier(execElem);

		// A find with two or more parameters names its table in the second parameter; with fewer,
		// name is FIND and a compound type of that name is called.
		if (execElem.getAttribute("text").equals("find")) {
			List<ASTElement> params = execElem.getChildren("parameter");
			if (params.size() > 1) {
				ASTElement tableElem = params.get(1).getFirstChild("identifier");
				if (tableElem != null) {
					// Looked up in the full graph; a table missing there gives null and buildGK
					// adds nothing.
					Vertex vertexTable = this._graph.findVertex(OntClass.COMPOUNDTYPE,
							tableElem.getAttribute("original-text").toUpperCase());
					this.buildGK(shadowField, ttVertex, vertexTable);
				}
			} else {
				ShadowVertex vertexTarget = shadowField.findOrCreateVertex(OntClass.COMPOUNDTYPE, name);
				ttVertex.addRel(OntProperty.CALLS, vertexTarget);
			}
		} else {
			if (execElem.testAnnotation(AnnotationName.FUNCTION, "read", "save", "delete")) {
				String tableName = execElem.getAnnotation(AnnotationName.DATA_SOURCE);
				if (tableName.length() != 0) {
					Vertex vertexTable = this._graph.findVertex(OntClass.COMPOUNDTYPE, tableName);
					this.buildGK(shadowField, ttVertex, vertexTable);
				}

			} else {
				ShadowVertex vertexTarget = shadowField.findOrCreateVertex(OntClass.TRANSFERTARGET, name);
				ttVertex.addRel(OntProperty.CALLS, vertexTarget);
				if (modifier != null) {
					vertexTarget.setProperty(VertexProperty.MODIFIER, "public");
				}
			}
		}
	}

	/**
	 * Copies a table and its key vertex only when both exist. The caller calls the table, the
	 * table is assigned to the key, the key joins the gk cluster, and the key's business
	 * information is linked if present. Without a key vertex no calls edge is added.
	 */
	private void buildGK(ShadowVertexField shadowField, ShadowVertex ttVertex, Vertex vertexTable) {
		if (vertexTable != null) {
			Vertex vertexGk = this.findGkVertex(vertexTable);
			if (vertexGk != null) {
				ShadowVertex vertexTableLocal = shadowField.findOrCreateVertex(vertexTable);

				ttVertex.addRel(OntProperty.CALLS, vertexTableLocal);

				ShadowVertex vertexGkLocal = shadowField.findOrCreateVertex(vertexGk);

				vertexTableLocal.addRel(OntProperty.ASSIGNED_TO, vertexGkLocal);

				this._graphGkClusterLocal.addEdge(OntProperty.CLUSTER_CONTAINS, vertexGkLocal.getShadow(this._localGraph));

				Vertex vertexTa = vertexGk.getFirstVertex(OntProperty.ASSIGNED_TO, OntClass.BUSINESSINFORMATION);
				if (vertexTa != null) {
					ShadowVertex vertexTaLocal = shadowField.findOrCreateVertex(vertexTa);

					vertexGkLocal.addRel(OntProperty.ASSIGNED_TO, vertexTaLocal);
				}
			}
		}
	}

	private String getModifier(ASTElement execElem) {
		String modifier = null;
		if (execElem.getAttribute("text").toLowerCase().startsWith("chain")
				&& execElem.getFirstChild("parameter") != null) {
			modifier = "public";
		}

		return modifier;
	}

	/**
	 * Example: text chain with a parameter resolving to "orders x" gives CHAIN.ORDERS, because the
	 * target is cut at its first space; find gives FIND.
	 */
	private String getName(ASTElement execElem) {
		String name = null;
		String execName = execElem.getAttribute("text");
		ASTElement param = execElem.getFirstChild("parameter");

		if (execName.toLowerCase().startsWith("chain") && (param != null)) {
			String targetName = param.resolveAsStringExpression();
			if (targetName.contains(" ")) {
				targetName = StringUtilities.substringBefore(targetName, " ");
			}

			name = execName.toUpperCase() + "." + targetName.toUpperCase();
		} else {
			name = execName.toUpperCase();
		}

		return name;
	}

	/**
	 * Example label: two calls and one caller give " (calls=2, called-by=1)"; counts are taken
	 * before any pattern runs.
	 */
	private void populateNameSetAndGraph(Set<String> nameSet, Graph graph) {

		Iterator<Vertex> iter = graph.getIterator(OntClass.TRANSFERTARGET);
		while (iter.hasNext()) {
			Vertex vertex = iter.next();
			nameSet.add(vertex.getName());

			// ADD CALL COUNTS AS A PROPERTY
			vertex.setProperty(VertexProperty.CALLS, " (calls="
					+ vertex.getEdgeCount(OntProperty.CALLS) + ", called-by="
					+ vertex.getEdgeCount(OntProperty.CALLED_BY) + ")");
		}

		Iterator<Vertex> iter1 = graph.getIterator(OntClass.COMPOUNDTYPE);
		while (iter1.hasNext()) {
			Vertex vertex = iter1.next();
			nameSet.add(vertex.getName());
		}
	}
}
