/*
 * Builds a static-single-assignment dependency graph from a parsed syntax tree and writes it as
 * RDF. The constructor parses the stream and records the name of every transfer target. build then
 * walks each target's subtree: assignments become DEPENDS_ON edges from left-hand to right-hand
 * variable vertices, and assignments inside a block with a condition also depend on the
 * condition's variables. Calls outside a right-hand side are mapped through a per-method
 * dependency matrix. One StateContainer is shared by all targets, and after each walk its
 * variables are grouped into container and cluster vertices. The graph, vertex lookup and method
 * signature helpers come from the base class.
 */
package com.midadex.patterns.circular.ssa;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.client.settings.naming.DependencyMatrix;
import com.midadex.framework.client.settings.naming.MethodDependenciesDef;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.vertex.Vertex;
import com.midadex.patterns.constants.SSANames;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class StaticSingleBuilder extends StaticSingleAssignmentBase implements SSANames
{
    private final ASTDocument _ast;
    /**
     * Supplies a dependency matrix for each called method; when null, calls are not mapped at all.
     */
    private final MethodDependenciesDef _methodDependencyClass;
    /**
     * Container given to a variable first seen without a dot, for example the upper-cased file
     * name passed in by BuildSSA.
     */
    private final String _className;
    /**
     * Upper-case names of called methods that have no dependency matrix, so each is reported at
     * most once; it starts with the document's own transfer targets, so calls to those are never
     * reported.
     */
    private final Vector<String> _missingMethods = new Vector<String>();

    /*****************************************************************
     * Constructor.                                                  *
     ****************************************************************/
    public StaticSingleBuilder(InputStream stream
                              ,String className
                              ,MethodDependenciesDef methodDependenciesClass
                              )
    throws ParserConfigurationException, SAXException, IOException
    {
        // Parsing happens here, so a malformed stream fails at construction rather than in build.
        _ast = new ASTDocument(stream);
        _className = className;
        _methodDependencyClass = methodDependenciesClass;
        // Initialize the list of methods for which we do not yet have mapping definitions.
        for (ASTElement elem : _ast.getDescendantsOrSelf(new String[] {"transfer-target"}))
        {
            // Stored upper-cased so they match calledName in mapMatrix, which is upper-cased the
            // same way.
            _missingMethods.add(elem.getAttribute("text").toUpperCase());
        }
    }

    /*****************************************************************
     * Create the output graph.                                      *
     ****************************************************************/
    public void build(PrintWriter out)
    throws IOException, ClassNotFoundException
    {
        // Shared by every target, so a variable read in one target is resolved to the instance
        // already recorded for it by an earlier target.
        StateContainer stateContainer = new StateContainer();
        // Walk the tree for each statement target.
        for (ASTElement elem : _ast.getDescendantsOrSelf(new String[] {"transfer-target"}))
        {
            // The returned name becomes the container for every left-hand variable assigned within
            // this target.
            String container = buildMethodSignature(elem, stateContainer);
            walkAndMapLogic(elem, stateContainer, container, null);

            // The loop runs over all variables gathered so far, not only those of the current
            // target.
            for (String name : stateContainer.getStateVariables())
            {
                StateVariable var = stateContainer.getStateVariable(name);
                // One cluster vertex for each container name, tagged with the kind of container.
                Vertex vertexCluster = _graph.findOrCreateVertex(OntClass.CLUSTER, var.getContainer());
                vertexCluster.addProperty(VertexProperty.CATEGORY, var.getContainerType());
                // Every instance of one base variable hangs off a single container vertex.
                Vertex vertexContainer = _graph.findOrCreateVertex(OntClass.CONTAINER, var.getBaseName());
                for (String instance : var.getInstanceNames())
                {
                    Vertex vertex = _graph.findVertex(OntClass.VARIABLE, instance);
                    // Instances with no VARIABLE vertex are logged and left out of the container and
                    // the cluster.
                    if(vertex != null)
                    {
                      vertexContainer.addEdge(OntProperty.CONTAINS, vertex);
                      vertexCluster.addEdge(OntProperty.CLUSTER_CONTAINS, vertex);
                    }
                    else
                    {
                        CoreLogger.error("StaticSingleAssignmentBuilder/Unable to find vertex : " + instance);
                    }
                }
            }
        }
        // Written once, after all targets have been walked.
        _graph.toRDF(out);
    }

    /*****************************************************************
     * Walk the tree and identify all the assignment statements.     *
     ****************************************************************/
    private void walkAndMapLogic(ASTElement elem, StateContainer stateContainer, String methodName, Vector<Vertex> inheritedCondition)
    {
        // The condition in force for this subtree; it passes unchanged to children unless this
        // element opens a new condition.
        Vector<Vertex> lastCondition = inheritedCondition;

        if(elem.testName(new String[] {"eq-assign"}))
        {
            Vector<Vertex> listLhs = mapAssignment(elem, stateContainer, methodName);
            // An assignment nested under a condition also depends on every variable the condition
            // reads.
            if(lastCondition != null)
            {
                for(Vertex variableLhs : listLhs)
                    setDependsOn(lastCondition, variableLhs);
            }
        }
        else if(elem.getFirstChild(new String[] {"condition"}) != null)
        {
            // The new condition replaces the inherited one rather than adding to it, so only the
            // innermost condition's variables reach nested assignments.
            lastCondition = getDescendantVariables(elem, stateContainer);
        }
        else if(elem.testName(new String[] {"executable-identifier"}) && elem.getFirstAncestor(new String[] {"rhs"}) == null)
        {
            // A call inside a right-hand side is skipped here.
            mapMatrix(elem, stateContainer, methodName);
        }
        // Children of every element are visited, including the parts of assignments and
        // conditions.
        for(ASTElement child : elem.getChildren())
        {
            walkAndMapLogic(child, stateContainer, methodName, lastCondition);
        }
    }

    private void mapMatrix(ASTElement elem, StateContainer stateContainer, String methodName)
    {
        if(_methodDependencyClass != null)
        {
            // A null matrix means the definition has no mapping for this call.
            DependencyMatrix matrix = _methodDependencyClass.mapMethodDependencies(elem);
            if(matrix != null)
            {
                processMatrix(elem, stateContainer, methodName, matrix);
            }
            else
            {
                String calledName = elem.getAttribute("text").toUpperCase();
                // The first miss for a name adds it to the list, so later calls to it skip this
                // branch.
                if(!_missingMethods.contains(calledName))
                {
                    _missingMethods.add(calledName);
                    // A miss is only logged when the call has more than one parameter.
                    if(elem.getChildren(new String[] {"parameter"}).size() > 1)
                    {
                        CoreLogger.info("mapMatrix/No dependency mapping for method : " + calledName);
                    }
                }
            }
        }
    }

    private void processMatrix(ASTElement elem, StateContainer stateContainer, String methodName, DependencyMatrix matrix)
    {
        // Each row of the matrix maps one set of argument dependencies to one target variable.
        for(int row = 0;row < matrix.getRank();row++)
        {
            // Right-hand sides are resolved before the row's target variable is added, so a name
            // on both sides resolves to its earlier instance.
            Vector<Vertex> list = getRhsDependencies(elem, stateContainer, matrix, row);
            mapToLhsDependencies(elem, stateContainer, methodName, matrix, row, list);
        }
    }

    private void mapToLhsDependencies(ASTElement elem, StateContainer stateContainer
            ,String methodName, DependencyMatrix matrix, int row, Vector<Vertex> list)
    {
        // A row with no resolved dependencies creates no target variable and no edges.
        if(list.size() != 0)
        {
            ASTElement lhs = matrix.getVariable(elem, row);
            // The target variable is recorded under the calling method's container, the same as an
            // assignment's left-hand side.
            StateVariable stateVarLhs = stateContainer.addStateVariable(getNormalizedText(lhs.getFirstChild()), methodName);
            Vertex variableLhs = findOrCreateVertex(stateVarLhs.getName(), elem);
            for(Vertex variable : list)
            {
                // Self edges are refused and logged inside setDependentOn.
                setDependentOn(variableLhs, variable);
                // Indicate that each variable has been used by a method.
                variable.addProperty(VertexProperty.USED, "method");
                variableLhs.addProperty(VertexProperty.USED, "method");
            }
        }
    }

    private Vector<Vertex> getRhsDependencies(ASTElement elem, StateContainer stateContainer, DependencyMatrix matrix, int row)
    {
        Vector<Vertex> list = new Vector<Vertex>();
        for(ASTElement dependency : matrix.getDependencies(elem, row))
        {
            // Null entries in the matrix's dependency list are skipped.
            if(dependency != null)
            {
                ASTElement rhs = dependency.getFirstChild();
                // Need to find the existing state variable if possible.
                StateVariable stateVarRhs = getStateVariable(stateContainer, getNormalizedText(rhs));
                list.add(findOrCreateVertex(stateVarRhs.getName(), elem));
            }
        }
        return list;
    }
    
    private String getNormalizedText(ASTElement elem)
    {
        String result;
        // Identifiers are upper-cased and trimmed, so " cust " becomes "CUST".
        if(elem.testName(new String[] {"identifier"}))
        {
            result = elem.getAttribute("text").toUpperCase().trim();
        }
        else if(elem.testName(new String[] {"number"}))
        {
            // Literal numbers get a fixed prefix and keep their text as is, so 5 becomes
            // "__CONSTANT__5".
            result = "__CONSTANT__" + elem.getAttribute("text");
        }
        else if(elem.testName(new String[] {"dot"}))
        {
            // A qualified name such as cust.name becomes "CUST.NAME".
            result = getDottedVariableName(elem);
        }
        else
        {
            result = elem.getAttribute("text").toUpperCase().trim();
        }
        return result;
    }

    /*****************************************************************
     * Map a single assignment statement.                            *
     ****************************************************************/
    private Vector<Vertex> mapAssignment(ASTElement elem, StateContainer stateContainer, String methodName)
    {
        // Vertices for each left-hand variable, in order, so the caller can add condition edges to
        // them.
        Vector<Vertex> listLhs = new Vector<Vertex>();
        // Resolved once, before any left-hand side is added to the container, so a name that
        // appears on both sides is looked up as it stood before this assignment.
        Vector<Vertex> list = getDescendantVariables(elem, stateContainer);
        // A missing lhs child gives an empty list, so no variable is assigned.
        for(String nameLhs : getDescendantIdentifiers(elem.getFirstChild(new String[] {"lhs"})))
        {
            // Each left-hand name is recorded under the enclosing method's container.
            StateVariable stateVarLhs = stateContainer.addStateVariable(nameLhs, methodName);
            Vertex variableLhs = findOrCreateVertex(stateVarLhs.getName(), elem);
            listLhs.add(variableLhs);
            setDependsOn(list, variableLhs);
        }
        return listLhs;
    }

    private void setDependsOn(Vector<Vertex> list, Vertex variableLhs)
    {
        for(Vertex variable : list)
        {
            setDependentOn(variableLhs, variable);
        }
    }
    
    private void setDependentOn(Vertex variableLhs, Vertex variable)
    {
        // An edge from a vertex to itself is logged and not added.
        if(variableLhs == variable)
        {
            CoreLogger.error("setDependentOn/Attempt to set self reference :" + variable);
        }
        else
        {
            // Edges run from the dependent variable to the variable it reads.
            variableLhs.addEdge(OntProperty.DEPENDS_ON, variable);
        }
    }

    /*****************************************************************
     * Identify the RHS of an Assignment statement from the RHS tag. *
     ****************************************************************/
    private Vector<Vertex> getDescendantVariables(ASTElement elem, StateContainer stateContainer)
    {
        Vector<Vertex> list = new Vector<Vertex>();
        // Assignments carry an rhs child and conditional elements a condition child; whichever
        // comes first is used.
        ASTElement rhs = elem.getFirstChild(new String[] {"rhs", "condition"});
        for(String nameRhs : getDescendantVertexes(rhs))
        {
            StateVariable stateVarRhs = getStateVariable(stateContainer, nameRhs);
            list.add(findOrCreateVertex(stateVarRhs.getName(), elem));
        }
        return list;
    }

    private StateVariable getStateVariable(StateContainer stateContainer, String nameRhs)
    {
        // A name already recorded resolves to its existing entry, so later reads link to the
        // instance already in the container.
        StateVariable stateVarRhs = stateContainer.getStateVariable(nameRhs);
        if(stateVarRhs == null)
        {
            String container = _className;
            // A first-seen dotted name is filed under its qualifier, so "CUST.NAME" goes to
            // container "CUST"; any other name goes to _className.
            if(nameRhs.contains("."))
            {
                container = StringUtilities.substringBefore(nameRhs, ".");
            }
            stateVarRhs = stateContainer.addStateVariable(nameRhs, container);
        }
        return stateVarRhs;
    }
    
    /*****************************************************************
     * Get a vector of just the identifiers in a given AST tree.     *
     ****************************************************************/
    private Vector<String> getDescendantIdentifiers(ASTElement elem)
    {
        Vector<String> list = new Vector<String>();
        // A null element yields an empty list.
        if(elem != null)
        {
            for(ASTElement item : elem.getDescendantsOrSelf(new String[] {"identifier"}))
            {
                // Lower-cased only for the true/false test; the stored name comes from
                // getNormalizedText.
                String name = item.getAttribute("text").toLowerCase();
                // Boolean literals are not variables, and identifiers directly inside a dot are
                // left to the second loop so they are not counted twice.
                if(!StringUtilities.matchByName(name, new String[] {"true", "false"})
                && item.getParent(new String[] {"dot"}) == null)
                {
                    list.add(getNormalizedText(item));
                }
            }
            // Dotted names come after all plain identifiers in the returned list.
            for(ASTElement item : elem.getDescendantsOrSelf(new String[] {"dot"}))
            {
                list.add(getDottedVariableName(item));
            }
        }
        return list;
    }

    /*****************************************************************
     * Convert a dotted item to a single variable.                   *
     ****************************************************************/
    private String getDottedVariableName(ASTElement item)
    {
        // Any shape other than two identifier children yields this placeholder name.
        String result = "UNKNOWN";
        List<ASTElement> parts = item.getChildren(new String[] {"identifier"});
        // Only a plain qualifier.member pair, with exactly two identifier children, is supported.
        if(parts.size() == 2
        && parts.get(0).testName(new String[] {"identifier"})
        && parts.get(1).testName(new String[] {"identifier"}))
        {
            // Joined with a dot, then upper-cased and trimmed, so children cust and name give
            // "CUST.NAME".
            result = (parts.get(0).getAttribute("text") + "." + parts.get(1).getAttribute("text")).toUpperCase().trim();
        }
        else
        {
            // The whole element is serialized into the log so the unsupported shape can be
            // inspected.
            CoreLogger.error("getDottedVariableName/Unexpected Construct : " + item.serialize(true));
        }
        return result;
    }
}
