/*
 * Holds the single-assignment graph shared with subclasses and turns AST elements into the
 * variable names stored in it. getDescendantVertexes reads a subtree as a list of names,
 * buildMethodSignature registers a transfer target's parameters in a StateContainer, and
 * findOrCreateVertex creates the versioned VARIABLE vertexes, keeping the element id for
 * traceability.
 */
package com.midadex.patterns.circular.ssa;

import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.factory.VertexFactory;
import com.midadex.framework.vertex.factory.VertexPersistence;
import com.midadex.patterns.constants.SSANames;

import java.util.List;
import java.util.Vector;

public class StaticSingleAssignmentBase  implements SSANames {
	
	/**
	 * Never reset, so every literal read by this instance gets its own number.
	 */
	private int _constantCount = 0;
	protected final Graph _graph = VertexFactory.getInstance().createGraph(VertexPersistence.EXTENDED_MEMORY_BASED_VERTEX, "ssa");

	protected Vector<String> getDescendantVertexes( ASTElement elem   ) {
		
		Vector<String>list = new Vector<String>();

		if (elem != null) {
			for (ASTElement item : elem.getDescendantsOrSelf("identifier")) {
				String name = item.getAttribute("text").toLowerCase();
				// Identifiers whose text matches true or false are treated as literals; other
				// identifiers are kept only outside a dot, since dotted names are read whole by
				// the next loop.
				if (StringUtilities.matchByName(name, new String[] { "true", "false" }) == false) {
					if (item.getParent("dot") == null) {
						list.add(getNormalizedText(item));
					}
				}else {
					list.add( getLiteralName(item) );
				}
			}
			
			for (ASTElement item : elem.getDescendantsOrSelf("dot")) {
				list.add(getDottedVariableName(item));
			}
			
			// The first number 5 read becomes "__CONSTANT__1_5", a prefix that
			// StateContainer.getStateVariable turns into a fresh constant variable instead of a
			// map lookup.
			for (ASTElement item : elem.getDescendantsOrSelf("double-quoted-string", "single-quoted-string", "number")) {
				list.add(getLiteralName(item));
			}
		}
		
		return list;
	}

	private String getLiteralName(ASTElement elem) {
		_constantCount++;
		String text = elem.getAttribute("text");
		String result = "__CONSTANT__" + _constantCount + "_"+ text;
		return result;
	}

	private String getNormalizedText( ASTElement elem ) {
		String result;
		
		if ( elem.testName("identifier") ){
			result = elem.getAttribute( "text" ).toUpperCase().trim();
		}else if ( elem.testName("dot") ){
			result = getDottedVariableName(elem);
		} else {
			result = elem.getAttribute( "text" ).toUpperCase().trim();
		}
		return result;
	}

	private String getDottedVariableName(ASTElement item) {
		String result = "UNKNOWN";
		List<ASTElement> parts = item.getChildren("identifier");
		// Only a dot with exactly two identifier children, such as a and b, yields "A.B"; any
		// other shape is logged and named "UNKNOWN".
		if (parts.size() == 2 && parts.get(0).testName("identifier") && parts.get(1).testName("identifier")) {
			result = (parts.get(0).getAttribute("text") + "." + parts.get(1).getAttribute("text"))
					.toUpperCase().trim();
		}else {
			CoreLogger.error("getDottedVariableName/Unexpected Construct : " + item.serialize(true) );
		}
		return result;
	}
	
	protected String buildMethodSignature( ASTElement elem, StateContainer stateContainer ) {
		
		String name = getNormalizedText(elem);
		for ( ASTElement parm : elem.getChildren(  "parameter") ) {
			ASTElement identifier = parm.getFirstChild("identifier");
			if (identifier == null) {
				continue;
			}
			
			String varName = getNormalizedText(identifier);
			// The method name is the container; a parameter name the shared container already
			// knows gets a new version, such as P{1} after P{0}.
			StateVariable var = stateContainer.addStateVariable( varName, name);
			findOrCreateVertex( var.getName(), elem );
		}
		return name;
	}
	
	protected Vertex findOrCreateVertex( String name, ASTElement elem ) {
		Vertex vertex = _graph.findOrCreateVertex(OntClass.VARIABLE, name);
		vertex.addProperty(VertexProperty.TRACEABILITY,elem.getAttribute("id"));
		return vertex;
	}

}
