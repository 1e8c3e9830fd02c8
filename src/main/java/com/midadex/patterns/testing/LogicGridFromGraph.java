/*
 * Builds a test grid of logical paths from a program graph, starting at the vertex named 'entry'.
 * The constructor first walks every forward-reachable vertex to collect variable names from the
 * JSON condition trees on computational-logic vertices; their order fixes the grid columns. A
 * second depth-first walk keeps a stack of CapturedLogic, one per vertex on the current path,
 * recording comparisons and matched CICS transactions. At each vertex without forward edges,
 * dumpStack writes that path as an RDF file under rootPath and appends one row to logicPaths.
 * finalizeContent later removes duplicate rows, sorts them and fills mapGroups.
 */
package com.midadex.patterns.testing;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.midadex.framework.code.CicsParameter;
import com.midadex.framework.code.CicsTransaction;
import com.midadex.framework.code.CicsTransactions;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.GraphConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.enumeration.LogicType;
import com.midadex.framework.graphml.LogicPathResults;
import com.midadex.framework.graphml.LogicPoint;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.logic.ConditionalTree;
import com.midadex.framework.utilities.ContentContainer;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.utilities.graphml.GraphUtils;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.edge.VertexTriple;
import com.midadex.framework.vertex.factory.VertexFactory;
import com.midadex.framework.vertex.factory.VertexPersistence;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.Stack;
import java.util.TreeMap;

/**
 * Build a logical grid
 * 
 * 1 - Navigate the entire Logic and capture all variable, logical results and output
 * 2 - Save the content
 * 3 - Save a graph for each path
 *  
 */
public class LogicGridFromGraph implements CoreConstants, GraphConstants {
	
	/** Variable titles used to seed the Logical Grid **/
	private final List<String> variableNames=new ArrayList<>();

	/** Raw Path Results for this Grid **/
	private final List<LogicPathResults> logicPaths=new ArrayList<>();

		
	/** This Map, which is updated only at the request of the caller, groups the results by similar tests **/ 
	private final Map<LogicPathResults,List<LogicPathResults>> mapGroups=new HashMap<>();
	
	@Expose
	Stack<LogicPoint>	stack=new Stack<LogicPoint>();
	
	/**
	 * Empty until finalizeContent runs; each call adds to it without clearing it.
	 */
	public Map<LogicPathResults, List<LogicPathResults>> getMapGroups() {
		return mapGroups;
	}

	/** Transactions to be used for this Logical Grid **/
	private final CicsTransactions cicsTransactions; 
	
	/**
	 * Construct a Logical Grid that will contain all of the expected Logical Paths from the provided Entry point
	 * @param graph
	 * @param cicsTransactions
	 * @param rootPath
	 */
	public LogicGridFromGraph(Graph graph, CicsTransactions cicsTransactions, String rootPath) {
		this.cicsTransactions=cicsTransactions;
		
		GraphUtils.annotateVertices(graph);
		
		// Both walks start from the TRANSFERTARGET vertex named 'entry', which is created if
		// absent.
		Vertex entry=graph.findOrCreateVertex(OntClass.TRANSFERTARGET,"entry");
		
		Stack<String> visited = new Stack<String>();
		// Variables must be collected first, because dumpStack sizes each row from variableNames
		// and looks up column positions in it.
		walkLogicAndCaptureVariables(entry,visited);	
		
		Edge firstRelation=entry.getFirstEdge();
		// Only the entry's first edge starts the path walk; other edges of the entry are not
		// followed from here.
		if (firstRelation!=null) {
			Stack<String> visited1 = new Stack<String>();
			ContentContainer<Integer> counter=new ContentContainer<Integer>(0);
			Stack<CapturedLogic> stack=new Stack<CapturedLogic>();
			walkAndPopulate(new VertexTriple(entry,firstRelation),visited1,stack,rootPath,counter);
			// Every push in walkAndPopulate has been popped by now, so the stack is empty: no RDF
			// file is written, but one all-dash row is still appended.
			dumpStack(stack,visited1,rootPath,counter);
		}
	}
	
	/**
	 * Pushes a CapturedLogic for the edge's target, records what that vertex contributes, recurses
	 * along forward edges and pops on return, so the stack holds the current path from entry.
	 */
	private void walkAndPopulate(VertexTriple triple, Stack<String> visited, Stack<CapturedLogic> stack, String rootPath, ContentContainer<Integer> counter) {
		Vertex vertex=triple.getTargetVertex();		
		
		String pos=vertex.getProperty(VertexProperty.POSITION);
		// visited is never popped, so each position is entered at most once in the whole walk; a
		// branch that reaches an already visited vertex produces no row.
		if (!visited.contains(pos)) {
			visited.add(pos);
		
			// counter counts written path files, and a leaf always writes one; once it reaches 100
			// no new vertex is pushed, so at most 100 files are written.
			if (counter.getCount()<100) {
				stack.push(new CapturedLogic(triple));

				// Once added to the stack - deal with content
				if (vertex.getType()==OntClass.TRANSFERTARGET) {
				} else if (vertex.getType()==OntClass.COMPUTATIONALLOGIC) {
					String json=vertex.getProperty(VertexProperty.LOGIC);
					if (json!=null&&!json.isEmpty()) {
						Gson gson = new GsonBuilder().create();
						
						try {
							ConditionalTree rootConditionalTree=gson.fromJson(json, ConditionalTree.class);
							
							rootConditionalTree.restoreParents();
							// Comparisons in this tree are recorded on the CapturedLogic just
							// pushed for this vertex.
							walkLogicAndCaptureContent(rootConditionalTree, stack);
						} catch(Exception e) {
							throw new RuntimeException(e);
						}				
					}				
				} else if (vertex.getType()==OntClass.SERVICE) {
					// A service is matched to a transaction by its TRACEABILITY value; an
					// unmatched service records nothing.
					CicsTransaction cicsTransaction=cicsTransactions.findTransaction(vertex.getProperty(VertexProperty.TRACEABILITY));
					if (cicsTransaction!=null) {
						CapturedLogic capturedLogic=stack.lastElement();
						capturedLogic.addService(cicsTransaction);
					}
							
				}
									
				if (vertex.hasForwardEdge()) {
					for(Edge edge:vertex.getEdges()) {
						if (edge.getEdgeType().isForwardEdge()) {
							walkAndPopulate(new VertexTriple(vertex,edge),visited,stack, rootPath,counter);
						}
					}
				} else {
					// A vertex with no forward edge ends a path, and the current stack becomes one
					// RDF file and one grid row.
					dumpStack(stack,visited, rootPath, counter);	
				}
				
				stack.pop(); // remove this link from the stack				
			}
		}
	}

	/**
	 * Records, for each node whose first child is an IDENTIFIER and which has a second child, the
	 * node's type with both child values; a node of type T with children 'X' and '5' adds (T, 'X',
	 * '5'). All children are visited too, so one tree can record several comparisons.
	 */
	private void walkLogicAndCaptureContent(ConditionalTree conditionalTree, Stack<CapturedLogic> stack) {
		LogicType type=conditionalTree.getLogicType();

		ConditionalTree firstChild=conditionalTree.getFirstChild();
		if (firstChild!=null) {
			LogicType logicType=firstChild.getLogicType();		
			if (firstChild!=null&&logicType==LogicType.IDENTIFIER) {
			
				ConditionalTree secondChild=conditionalTree.getSecondChild();
				if (secondChild!=null) {					
					CapturedLogic capturedLogic=stack.lastElement();
					capturedLogic.addLogic(type,firstChild.getValue(), secondChild.getValue());				
				}
			}
		}
		
		for(ConditionalTree ct:conditionalTree.getChildren()) {
			walkLogicAndCaptureContent(ct, stack);
		}

	}

	/**
	 * Walk the entire graph and record the variables
	 * @param vertex
	 */
	private void walkLogicAndCaptureVariables(Vertex vertex, Stack<String> visited) {
		// Uses the same POSITION-based visited check as the path walk, so a vertex reached by
		// several edges is parsed once.
		String pos=vertex.getProperty(VertexProperty.POSITION);
		if (!visited.contains(pos)) {
			visited.push(pos);
		

			if (vertex.getType()==OntClass.TRANSFERTARGET) {
			} else if (vertex.getType()==OntClass.COMPUTATIONALLOGIC) {
				String json=vertex.getProperty(VertexProperty.LOGIC);
				if (json!=null&&!json.isEmpty()) {
					Gson gson = new GsonBuilder().create();
					
					try {
						ConditionalTree rootConditionalTree=gson.fromJson(json, ConditionalTree.class);
						// Unlike the path walk, parent links are not restored here; only values
						// and children are read.
						walkLogicAndCaptureVariables(rootConditionalTree);
					} catch(Exception e) {
						throw new RuntimeException(e);
					}				
				}				
			} else if (vertex.getType()==OntClass.SERVICE) {
							
			}
			
			for(Edge edge:vertex.getEdges()) {
				if (edge.getEdgeType().isForwardEdge()) {
					walkLogicAndCaptureVariables(edge.getTargetVertex(),visited);
				}
			}
		}
	}

	/**
	 * Walk the entire Conditional Tree and capture any Variable Names
	 * @param conditionalTree
	 */
	private void walkLogicAndCaptureVariables(ConditionalTree conditionalTree) {
		if (conditionalTree!=null) {
			if (conditionalTree.getLogicType()==LogicType.IDENTIFIER) {
				String value=conditionalTree.getValue();
				if (value!=null&&!value.isEmpty()&&!variableNames.contains(value)) {
					// Index and call suffixes are dropped, so 'XYZ[1]' and 'XYZ(1)' both map to
					// 'XYZ'; the second contains check catches names that become duplicates only
					// after stripping.
					if (value.contains("[")) {
						value=StringUtilities.substringBefore(value, "[").trim();
					}
					if (value.contains("(")) {
						value=StringUtilities.substringBefore(value, "(").trim();
					}
					if (!variableNames.contains(value)) {
						// First appearance fixes the column order that dumpStack and
						// finalizeContent rely on.
						variableNames.add(value);
					}
				}
			}
			for(ConditionalTree subConditionalTree:conditionalTree.getChildren()) {
				walkLogicAndCaptureVariables(subConditionalTree);
			}
		}
		
	}
	

	/**
	 * Generate an independent graph for the current Stack and record its logical path in the grid
	 * @param stack
	 * @param rootPath 
	 * @param counter 
	 */
	private void dumpStack(Stack<CapturedLogic> stack, Stack<String> visited, String rootPath, ContentContainer<Integer> counter) {
		// The RDF file is written before the row is built; an empty stack writes no file but still
		// yields a row.
		dumpAsGraph(stack, rootPath, counter);
		
		StringBuffer sb=new StringBuffer();
		for(String s:visited) {
			sb.append(s);
			sb.append("/");
		}

		LogicPathResults logicPathResults=new LogicPathResults();
		List<String> logicPath=logicPathResults.getLogicPath();
		Set<String> functionCalls=logicPathResults.getFunctionCalls();
				
		// Each row starts as one '-' per variable plus two more; with 3 variables it holds 5
		// dashes. The extra two are never overwritten, because indexOf only returns positions
		// below the variable count.
		for(@SuppressWarnings("unused") String name:variableNames) {
			logicPath.add("-");
		}		
		logicPath.add("-");
		logicPath.add("-");
		
		// Added before it is filled; the same object is then updated in place.
		logicPaths.add(logicPathResults);
		for(CapturedLogic logicPoint:stack) {
			for(CapturedLogicItem capturedLogicItem:logicPoint.getCapturedLogicItem()) {
				String lhs=clearIndexes(capturedLogicItem.getLhs());
				String rhs=capturedLogicItem.getRhs();
				LogicType type=capturedLogicItem.getType();

				int index=variableNames.indexOf(lhs);
				if (index!=-1) {
					// The column gets the operator's short name, a space and the right-hand value;
					// a later comparison on the same variable in the path overwrites an earlier
					// one.
					logicPath.set(index, type.getShortName()+" "+rhs);
				} else {
					// Names the variable walk did not collect are logged and their column stays
					// '-'.
					CoreLogger.error("Unable to find variable : "+lhs);
				}
			}


			for(CicsTransaction cicsTransaction:logicPoint.getSetServices()) {
				String parameters="";
				
				String type=cicsTransaction.getCicsType();

				CicsParameter parameter=cicsTransaction.getParameter("program");
				if (parameter!=null) {
					parameters=parameter.getPossibleValues().toString();
				}				
				
				// Each call is the CICS type followed by the string form of the 'program'
				// parameter's possible values, or the type alone when that parameter is absent;
				// the set keeps each distinct text once.
				functionCalls.add(type+parameters);
			}
			
		}
	}
	
	/**
	 * Create a full graph to illustrate the flow of selections
	 * @param stack
	 * @param rootPath 
	 * @param counter 
	 */
	private void dumpAsGraph(Stack<CapturedLogic> stack, String rootPath, ContentContainer<Integer> counter) {
		if (!stack.isEmpty()) {			
			try {
				// The counter rises only for non-empty stacks, so the first file is
				// Path_000001.rdf.
				counter.increment();
				String fileName=String.format("Path_%06d",counter.getCount())+".rdf";
				
				String threadID="LOCAL_VERTEX_FIELD:"+rootPath;
				Graph isolatedGraph=VertexFactory.getInstance().createGraph(VertexPersistence.EXTENDED_MEMORY_BASED_VERTEX, threadID);
				
				Set<String> vertexSet=new HashSet<>();
				for(CapturedLogic cl:stack) {
					Vertex vertex=cl.getTriple().getTargetVertex();	
					// Every vertex on the path is copied with its parameters before any edge is
					// added.
					Vertex newVertex=isolatedGraph.findOrCreateVertex(vertex);
					newVertex.copyParameters(vertex);
					vertexSet.add(vertex.getName());
				}						
						
				for(CapturedLogic cl:stack) {
					VertexTriple triple=cl.getTriple();
					
					Vertex sourceVertex=triple.getSourceVertex();	
					Vertex vertexSource=isolatedGraph.findOrCreateVertex(sourceVertex);
					
					
					// Tags the source with which branch of its condition this path took.
					if (cl.getTriple().getEdgeType()==OntProperty.NEXT_IN_SEQUENCE_IF_TRUE) {
						vertexSource.setProperty(VertexProperty.CONDITIONAL,"true");						
					} else if (cl.getTriple().getEdgeType()==OntProperty.NEXT_IN_SEQUENCE_IF_FALSE) {
						vertexSource.setProperty(VertexProperty.CONDITIONAL,"false");						
					}					

					Vertex targetVertexOrig=triple.getTargetVertex();					
					if (vertexSet.contains(targetVertexOrig.getName())) {
						Vertex targetVertex=isolatedGraph.findOrCreateVertex(targetVertexOrig);
						vertexSource.addEdge(triple.getEdgeType(), targetVertex);
					}
					
					vertexSet.add(sourceVertex.getName());

				}
				
				
				// Logs every triple of the path when a computational-logic vertex in it has both a
				// true and a false edge.
				for(Vertex vertex:isolatedGraph.getVertexList(OntClass.COMPUTATIONALLOGIC)) {
					if (vertex.getEdges(OntProperty.NEXT_IN_SEQUENCE_IF_TRUE).length==0) {
						;
					} else if (vertex.getEdges(OntProperty.NEXT_IN_SEQUENCE_IF_FALSE).length==0){
						; 
					} else {
						for(CapturedLogic cl:stack) {
							CoreLogger.error("Isolation Recursion : "+cl.getTriple());
						}						
					}				
				}

				// rootPath is joined to the file name with no separator, so 'out/' gives
				// 'out/Path_000001.rdf'; mkdirs creates the folder if needed.
				File f=new File(rootPath);
				f.mkdirs();
				PrintWriter out=new PrintWriter(rootPath+fileName);
				isolatedGraph.toRDF(out);
				out.flush();
				out.close();
			} catch (FileNotFoundException e) {
				// Only a failure to open the file is caught and logged, and dumpStack still builds
				// the row.
				CoreLogger.captureException(e);
			}
		}				
	}

	/**
	 * If a variable such as XYZ[1] or XYZ(1) is used - remove the index to generate the main variable name
	 * @param text
	 * @return
	 */
	private String clearIndexes(String text) {
		if (text.contains("[")) {
			text=StringUtilities.substringBefore(text, "[").trim();
		}
		if (text.contains("(")) {
			text=StringUtilities.substringBefore(text, "(").trim();
		}
		return text;
	}
		
	public List<String> getVariableNames() {
		return variableNames;
	}

	public List<LogicPathResults> getGrid() {
		return logicPaths;
	}
	/**
	 * Remove duplicated results
	 * Separate results based on size of test
	 */
	public void finalizeContent() {
		// usedIsolated is local, so isolated rows are de-duplicated only within one call.
		Set<String> usedIsolated=new HashSet<String>();

		SortedMap<String, LogicPathResults> processed=new TreeMap<String, LogicPathResults>();
		
		for(LogicPathResults list:logicPaths) {
			StringBuffer sbData=new StringBuffer();
			
			LogicPathResults listUsedTitles=new LogicPathResults();			
			
			int index=0;
			for(String name:list.getLogicPath()) {
				sbData.append(name);
				sbData.append("/");
				
				if (!name.equals("-")) {
					// A title is looked up only for non-dash entries, which occur only in variable
					// columns, so the two trailing dashes never index past the list.
					listUsedTitles.getLogicPath().add(variableNames.get(index));
				}
				index++;
			}
			
			// Rows whose used-title lists produce equal keys share one group; rows setting only A
			// and C both go under the key [A, C].
			if (!mapGroups.containsKey(listUsedTitles)) {
				mapGroups.put(listUsedTitles, new ArrayList<LogicPathResults>());
			}
			List<LogicPathResults> listByGroup=mapGroups.get(listUsedTitles);
			
			LogicPathResults listIsolated=new LogicPathResults();			
			for(String name:list.getLogicPath()) {
				sbData.append(name);
				sbData.append("/");
				
				if (!name.equals("-")) {
					listIsolated.getLogicPath().add(name);
				}
			}
			listIsolated.getFunctionCalls().addAll(list.getFunctionCalls());
			
			// The key covers only the non-dash entries, not the function calls, so of two rows
			// with the same conditions but different calls only the first is kept.
			String keyFromList=getKeyFromList(listIsolated);
			if (!usedIsolated.contains(keyFromList)) {
				usedIsolated.add(keyFromList);
				listByGroup.add(listIsolated);
			}
			
			String test=sbData.toString().trim();
			if (test.length()!=0) {
				// Identical rows collapse to one TreeMap entry, with the later row replacing the
				// earlier; a row with no entries gives an empty key and is dropped.
				processed.put(test, list);
			}
		}		
		logicPaths.clear();
		
		Set<String> keySet = processed.keySet();
		List<String> list = new ArrayList<String>(keySet);
		// Orders keys by length with spaces removed, longest first, and equal lengths in reverse
		// string order; a 12-character key comes before a 9-character one.
		Collections.sort(list, new Comparator<String>() {
	          public int compare(String o1, String o2) {
	        	  String t1=o1.replace(" ", "");
	        	  String t2=o2.replace(" ", "");
	        	  
	        	  Integer l1=t1.length();
	        	  Integer l2=t2.length();
	        	  if (l1.equals(l2)) {
		        	  return t2.compareTo(t1);
	        	  }
	        	  return l2.compareTo(l1);
	          }
		});

		
		for(String key:list) {
			logicPaths.add(processed.get(key));
		}		
	}

	/**
	 * Joins the entries, each followed by '/', so ['A','B'] gives 'A/B/'.
	 */
	private String getKeyFromList(LogicPathResults list) {
		StringBuffer sb=new StringBuffer();
		for(String name:list.getLogicPath()) {
			sb.append(name);
			sb.append("/");
		}
		return sb.toString();
	}

	
}
