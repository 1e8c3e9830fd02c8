/*
 * Builds an HTML matrix of conditional outcomes across the graph files found in a directory named
 * after the source file without its extension. Each file becomes one CapturedCase.
 * Computational-logic vertices record their condition text and state, service vertices record the
 * CICS transactions they match, and transfer targets without forward edges record perform calls.
 * Once all files are loaded, the union of condition texts forms the columns and each case forms a
 * row. Rows whose condition states repeat are suppressed, and each row ends with its perform calls
 * and services. Errors are logged, not rethrown.
 */
package com.midadex.patterns.testing;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.code.CicsParameter;
import com.midadex.framework.code.CicsTransaction;
import com.midadex.framework.code.CicsTransactions;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.GraphConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.enumeration.LogicType;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.logic.ConditionalTree;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.utilities.json.JsonUtils;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.factory.VertexFactory;
import com.midadex.framework.vertex.factory.VertexPersistence;
import com.midadex.framework.vertex.persistence.rdf.VertexLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;

import org.apache.commons.lang3.StringUtils;

public class DocumentTestLogicFromGraph2 implements IFrameworkGraphene,CoreConstants,GraphConstants {

	private static final boolean DEBUG_MODE = false;

	@Override
	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {

		TaskStatus result = new TaskStatus();

		try {
			/*
			 * Get cics
			 */
			String jsonCics = JsonUtils.getCicsJson(source, parm);

			/*
			 * Load mapping objects from gson
			 */
			Gson gson = new GsonBuilder().create();
			CicsTransactions cicsTransactions = gson.fromJson(jsonCics,CicsTransactions.class);

			/*
			 * Capture the required content from all the graphml files
			 */
			CapturedCases capturedCases = new CapturedCases();

			// The full path minus its last extension names the directory of path graphs, e.g.
			// "/src/PROG.cbl" becomes "/src/PROG".
			String path = StringUtils.substringBeforeLast(source.getFullPath(), ".");
			@SuppressWarnings("unused")
			String relativePath = StringUtilities.substringAfterLast(path, "/");
			File dir = new File(path);
			// File.list gives null when the path is not a directory or cannot be read; in that
			// case no HTML is written.
			String[] list = dir.list();
			/*
			 * Note: It is feasible that not graphml was created so this implies no cases
			 */
			if(list!=null) {
				for(String fileName:list) {
					// The case name is the text after the last "Path_" (matched ignoring case) up
					// to the final dot, e.g. "Path_07.graphml" becomes "07". Every entry in the
					// directory is loaded as a graph.
					String name = StringUtils.substringBeforeLast(StringUtilities.substringAfterLastIgnoreCase(fileName, "Path_"),".");

					CapturedCase capturedCase = capturedCases.addCase(name);

					File file = new File(path + "/" + fileName);

					/*
					 * Load content into graph
					 */
					Graph graph = VertexFactory.getInstance().createGraph(VertexPersistence.EXTENDED_MEMORY_BASED_VERTEX, "path");
					// A fresh graph is created for each file, so vertices from different cases
					// never mix.
					VertexLoader vertexLoader = new VertexLoader(graph);
					InputStream is = new FileInputStream(file);
					vertexLoader.loadContent(is);
					is.close();

					Iterator<Vertex> iter = graph.getIterator();
					while(iter.hasNext()) {
						Vertex vertex = iter.next();
						if(vertex.getType()==OntClass.COMPUTATIONALLOGIC) {
							// The condition text also joins the shared column list through
							// CapturedCases.
							capturedCase.addConditional(vertex.getProperty(VertexProperty.TEXT),vertex.getProperty(VertexProperty.CONDITIONAL));
							String json = vertex.getProperty(VertexProperty.LOGIC);
							if(json!=null && !json.isEmpty()) {
								try {
									// Parents are restored before the walk; any parse or walk
									// failure is rethrown and ends the whole report via the outer
									// catch.
									ConditionalTree rootConditionalTree = gson.fromJson(json,ConditionalTree.class);
									rootConditionalTree.restoreParents();
									walkLogicAndCaptureContent(rootConditionalTree, capturedCase);
								} catch (Exception e) {
									throw new RuntimeException(e);
								}
							}
						}
						else if(vertex.getType()==OntClass.SERVICE) {
							// The vertex is matched to a CICS transaction by its TRACEABILITY
							// property, and unmatched services are skipped.
							CicsTransaction cicsTransaction = cicsTransactions.findTransaction(vertex.getProperty(VertexProperty.TRACEABILITY));
							if(cicsTransaction!=null) {
								capturedCase.addService(cicsTransaction, name);
							}
						}
						else {
							if(vertex.getType()==OntClass.TRANSFERTARGET) {
								// Only leaf transfer targets, those with no forward relations,
								// count as perform calls.
								if(vertex.getEdgeList(FORWARD_RELATIONS).length==0) {
									String baseName = vertex.getBaseName();
									// The part before "_" becomes the sort and dedupe key, while
									// the full base name becomes the link, e.g. "A_B" gives key
									// "A" and link "A_B.html"; names with an empty prefix are
									// skipped.
									String perform = StringUtilities.substringBefore(baseName,"_");
									if(!perform.isEmpty()) {
										capturedCase.addCall(baseName,name,perform);
									}
								}
							}
						}
					}
				}

				PrintWriter out = target.getPrintWriter();
				out.println("<html>");
				out.println("<body>");
				out.println("<h1 align='center'>"+source.getFileName()+"</h1>");
				out.println("<table width='100%' border='1'>");
				out.println("<tr bgcolor='lightblue'>");

				out.print("<th>No.</th>");
				// Columns follow first-seen order of condition texts across all loaded files.
				List<String> names = capturedCases.getNames();
				for(String name:names) {
					out.print("<th>" + name + "</th>");
				}

				// Holds the rendered condition cells of each printed row, used to suppress
				// duplicate rows.
				Set<String> rows = new HashSet<>();

				out.print("<th>Perform Calls</th>");
				out.print("<th>Services</th>");
				out.print("</tr>");
				// Cases come in string order of their names, so "10" sorts before "9".
				for(String caseName: capturedCases.getCases()) {
					int col = 0;
					StringBuffer sb = new StringBuffer();
					for(String nameCondition: names) {
						col++;
						String bgcolor = "";
						if((col % 2) != 0) {
							bgcolor = " bgcolor='WhiteSmoke'";
						}
						// A case that never saw this condition shows "-".
						String caseState = capturedCases.getCaseState(caseName, nameCondition);

						String fgcolor = "";
						// A "true" state is coloured green and "false" red; anything else,
						// including "-", keeps the default colour.
						if(caseState.equals("true")) {
							fgcolor = "color='green'";
						}
						else {
							if(caseState.equals("false")) {
								fgcolor = "color='red'";
							}
						}
						sb.append("<td " + bgcolor + "><font " + fgcolor + ">" + caseState + "</font></td>");
					}
					String row = sb.toString();
					/*
					 * Ensure to output unique only rows....
					 */
					if(rows.contains(row)) {
						// Only the condition cells are compared, so a later case with the same
						// states but different calls or services is dropped.
						continue;
					}
					rows.add(row);
					out.print("<tr>");
					// The row number is the count of distinct rows so far, giving 1..n with no
					// gaps.
					out.print("<td align='right'>" + rows.size() + "</td>");
					out.print(row);

					Set<String> set = new HashSet<>();

					CapturedCase capturedCase = capturedCases.getCase(caseName);
					// Services were stored under the case name itself, so the lookup uses
					// caseName; the result is null when the case had none.
					Set<CicsTransaction> caseTransactions = capturedCase.getCicsTransactions(caseName);
					if(caseTransactions!=null) {
						for(CicsTransaction cicsTransaction:caseTransactions) {
							String description;
							// A link shows its possible program values, other types show only the
							// type, and the set collapses identical descriptions.
							if(cicsTransaction.getCicsType().equals("exec-cics-link")) {
								CicsParameter parameter = cicsTransaction.getParameter("program");
								SortedSet<String> values = parameter.getPossibleValues();
								description = "cics-link->" + values;
							}
							else {
								description = cicsTransaction.getCicsType();
							}
							set.add(description);
						}
					}

					StringBuffer performCalls = new StringBuffer();
					SortedMap<String, String> map = capturedCase.getPerformCalls(caseName);
					// Perform keys come in sorted order, and each one links to "<full base
					// name>.html".
					for(String perform:map.keySet()) {
						if(performCalls.length()!=0) {
							performCalls.append("<br />");
						}
						performCalls.append("<nobr><a href='" + map.get(perform) + ".html'>");
						performCalls.append(perform);
						performCalls.append("</a>");
						performCalls.append("</nobr>");
					}
					if(performCalls.length()==0) {
						performCalls.append("-");
					}

					StringBuffer services = new StringBuffer();
					for(String name:set) {
						if(services.length()!=0) {
							services.append("<br />");
						}
						services.append(name);
					}
					if(services.length()==0) {
						services.append("-");
					}

					String fgcolor = "";

					String bgcolor = "";
					out.print("<td style='width:200px;' " + bgcolor + "><font " + fgcolor + ">" + performCalls.toString() + "</font></td>");
					out.print("<td style='width:200px;' " + bgcolor + "><font " + fgcolor + ">" + services.toString() + "</font></td>");
					out.print("</tr>");
				}
				out.print("</tr>");
				out.println("</table>");
				out.println("</body>");
				out.println("</html>");
			}
		}catch (FileNotFoundException e) {
			CoreLogger.info("Skipping file : " + source.getRelativePath());
		}catch (Exception e) {
			CoreLogger.captureException(e);
		}

		return result;
	}

	/**
	 * Walks the conditional tree depth-first through every child; nothing is added to capturedCase
	 * along the way.
	 */
	private void walkLogicAndCaptureContent(ConditionalTree conditionalTree, CapturedCase capturedCase) {

		ConditionalTree firstChild = conditionalTree.getFirstChild();
		if(firstChild!=null) {
			LogicType logicType = firstChild.getLogicType();
			if(firstChild!=null && logicType==LogicType.IDENTIFIER) {
				conditionalTree.getSecondChild();
			}
		}
		for(ConditionalTree ct:conditionalTree.getChildren()) {
			walkLogicAndCaptureContent(ct, capturedCase);
		}
	}


}
