/*
 * Builds a single-assignment dependency graph from an AST read from the stream and writes it as
 * RDF. build visits each transfer-target in document order: its parameters are registered, then
 * every eq-assign in its subtree gives each left-hand name a new version with DEPENDS_ON edges to
 * the versions its right-hand names hold at that point. After each target, every variable in the
 * StateContainer is grouped under a CLUSTER vertex named by its container and a CONTAINER vertex
 * named by its base name. One StateContainer serves all targets, so versions continue across them.
 */
package com.midadex.patterns.circular.ssa;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.client.settings.naming.MethodDependenciesDef;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.vertex.Vertex;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;

/**
 * 
 * <code>StaticSingleAssignmentBuilder</code> builds a static single assignment graph
 * of the variables assigned in each transfer target of an AST document.
 * 
 */

public class StaticSingleAssignmentBuilder extends StaticSingleAssignmentBase implements CoreConstants {
	
	private final ASTDocument _ast;
	private final MethodDependenciesDef _methodDependencyClass;
	private final String _className;
	private final Vector<String> _missingMethods = new Vector<String>();
		
	public StaticSingleAssignmentBuilder(InputStream stream, String name, MethodDependenciesDef methodDependencyClass  ) throws ParserConfigurationException, IOException {
		_ast = new ASTDocument( stream );
		_className = name;
		_methodDependencyClass = methodDependencyClass;
		
		// Collects the upper-cased name of every transfer target.
		for (ASTElement elem : _ast.getDescendantsOrSelf( "transfer-target" )) {
			_missingMethods.add( elem.getAttribute("text").toUpperCase());
		}
	}

	public void build(PrintWriter out) throws IOException, ClassNotFoundException {
		
		StateContainer stateContainer = new StateContainer();
		
		for (ASTElement elem : _ast.getDescendantsOrSelf( "transfer-target" )) {

			String container = buildMethodSignature(elem, stateContainer);

			//----------------------------------------------------
			// (step 1) add assignment vertexes
			// (step 2) add rhs dependency vertexes
			// ---------------------------------------------------
			walkAndMapLogic( elem, stateContainer, container );
			
			// Iterates all variables seen so far, not only this target's, so earlier variables are
			// grouped again on each pass.
			for ( String name : stateContainer.getStateVariables()) {
				
				// Keys starting with "__CONSTANT__" get a fresh version-0 variable in container
				// "__CONSTANT__" here instead of the stored one.
				StateVariable var = stateContainer.getStateVariable( name);

				Vertex vertexCluster   = _graph.findOrCreateVertex(OntClass.CLUSTER, var.getContainer());
				vertexCluster.addProperty( VertexProperty.CATEGORY, var.getContainerType() );
				
				Vertex vertexContainer = _graph.findOrCreateVertex(OntClass.CONTAINER,var.getBaseName() );
				
				// Each version from 0 to the current one is linked to both groups; a version
				// without a VARIABLE vertex is logged and skipped.
				for ( String instance : var.getInstanceNames()) {
					Vertex vertex = _graph.findVertex(OntClass.VARIABLE, instance);
					if (vertex != null ) {
						vertexContainer.addEdge(OntProperty.CONTAINS, vertex);	
						vertexCluster.addEdge(OntProperty.CLUSTER_CONTAINS, vertex);	
					}else {
						CoreLogger.error("StaticSingleAssignmentBuilder/Unable to find vertex : " + instance );
					}
				}
			}
		}
		
		_graph.toRDF(out);
	}
	
	private void walkAndMapLogic( ASTElement elem, StateContainer stateContainer, String methodName) {
		// An eq-assign is mapped before its children are visited, so nested assignments come after
		// it and versions follow the textual order.
		if (elem.testName( "eq-assign" )) {
			mapAssignment(elem, stateContainer, methodName);
		}

		for ( ASTElement child : elem.getChildren() ){
			walkAndMapLogic(child,stateContainer,methodName);
		}
	}
	
	private Vector<Vertex> mapAssignment( ASTElement elem, StateContainer stateContainer, String methodName ) {
		Vector<Vertex> listLhs = new Vector<Vertex>();
		
		// The rhs is read once, before any lhs is versioned, so "X = X + 1" makes X{1} depend on
		// X{0}, and every lhs name depends on the same rhs vertexes.
		Vector<Vertex> list = getDescendantVariables(elem, stateContainer);
		for (String nameLhs : getDescendantVertexes(elem.getFirstChild("lhs"))) {
			StateVariable stateVarLhs = stateContainer.addStateVariable( nameLhs, methodName );
			Vertex variableLhs = findOrCreateVertex( stateVarLhs.getName(), elem );
			listLhs.add( variableLhs );
			setDependsOn(list, variableLhs);
		}
		return listLhs;
	}

	private void setDependsOn(Vector<Vertex> list, Vertex variableLhs) {
		for ( Vertex variable : list ) {
			variableLhs.addEdge(OntProperty.DEPENDS_ON,  variable );
		}
	}

	private Vector<Vertex> getDescendantVariables(ASTElement elem, StateContainer stateContainer) {
		Vector<Vertex> list = new Vector<Vertex>();
		// Reads the first rhs or condition child; when that lookup yields null the list is empty
		// and the left-hand vertexes get no DEPENDS_ON edges.
		for ( String nameRhs : getDescendantVertexes(elem.getFirstChild("rhs","condition"))) {
			StateVariable stateVarRhs = getStateVariable(stateContainer, nameRhs);
			list.add( findOrCreateVertex(stateVarRhs.getName(), elem) );
		}
		return list;
	}

	private StateVariable getStateVariable(StateContainer stateContainer, String nameRhs) {
		StateVariable stateVarRhs = stateContainer.getStateVariable(nameRhs );
		// A name read before any assignment is registered at version 0, in the container before
		// its dot or else the class name: TOTAL becomes TOTAL{0} in the class container, and
		// CUST.ID becomes CUST.ID{0} in CUST.
		if ( stateVarRhs == null) {
			String container = _className;
			if ( nameRhs.contains(".")) {
				container = StringUtilities.substringBefore( nameRhs, "." ) ;
			}
			stateVarRhs = stateContainer.addStateVariable(nameRhs, container );
		}
		return stateVarRhs;
	}
}
