/*
 * Writes an HTML report of the logic paths through the source graph, with one table per group of
 * paths that share the same variable titles. execute loads the graph and the CICS JSON, builds a
 * LogicGridFromGraph and finalizes it. It then reads the groups, orders them by title count
 * (largest first) through sortResults, and renders each group with buildIsolatedTable. When no
 * CICS JSON is found, nothing is written at all. Exceptions are logged rather than rethrown, so
 * the caller always receives the fresh TaskStatus created at the start.
 */
package com.midadex.patterns.testing;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.code.CicsTransactions;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.graphml.LogicGrid;
import com.midadex.framework.graphml.LogicPathResults;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.utilities.json.JsonUtils;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.factory.VertexPersistence;

import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;

public class DocumentTestLogicFromGraph implements IFrameworkGraphene,CoreConstants  {

	@Override
	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {

		TaskStatus result = new TaskStatus();

		/*
		 * Load graph
		 */
		Graph graph = source.loadAsGraph(VertexPersistence.EXTENDED_MEMORY_BASED_VERTEX);
		try {

			// A null JSON skips the whole report, leaving the output writer untouched.
			String json = JsonUtils.getCicsJson(source, parm);
			if(json!=null) {
				Gson gson = new GsonBuilder().create();

				CicsTransactions cicsTransactions = gson.fromJson(json,CicsTransactions.class);

				// The source path without its last extension is used as a directory root, e.g.
				// "/src/PROG.cbl" becomes "/src/PROG/".
				String rootPath = StringUtils.substringBeforeLast(source.getFullPath(), ".") + "/";

				/*
				 * Find all the logic paths through the graph
				 */
				LogicGridFromGraph logicGrid = new LogicGridFromGraph(graph, cicsTransactions, rootPath);
				PrintWriter out = target.getPrintWriter();
				out.println("<html>");
				out.println("<body>");
				out.println("<h1 align='center'>"+source.getFileName()+"</h1>");

				// The grid is finalized before its groups are read.
				logicGrid.finalizeContent();

				/*
				 * Group by variable names
				 */
				Map<LogicPathResults, List<LogicPathResults>> mapGroups = logicGrid.getMapGroups();

				/*
				 * Provide ordering to the group
				 */
				Map<Integer, List<LogicPathResults>> mapOrder = sortResults(mapGroups);

				/*
				 * Walk the groups and output
				 */
				for(Integer size:mapOrder.keySet()) {
					// The ascending keys are negated sizes, so groups with more titles are written
					// first.
					for(LogicPathResults keyTitles:mapOrder.get(size)) {
						buildIsolatedTable(keyTitles.getLogicPath(), mapGroups.get(keyTitles), out);
					}
				}

				out.println("</body>");
				out.println("</html>");
			}
		}catch (FileNotFoundException e) {
			// A missing file is logged as info, and the report stops wherever it has got to.
			CoreLogger.info("Inable to process : " + source.getRelativePath());
		}catch (Exception e) {
			CoreLogger.captureException(e);
		}
		return result;
	}

	private Map<Integer, List<LogicPathResults>> sortResults(Map<LogicPathResults, List<LogicPathResults>> mapGroups) {

		Map<Integer, List<LogicPathResults>> mapOrder = new TreeMap<>();
		for(LogicPathResults keyTitles: mapGroups.keySet()) {

			// Negating the title count lets the TreeMap's ascending order give descending sizes,
			// e.g. groups of 3 and 1 titles get keys -3 and -1, so the 3-title group comes first.
			// Groups of equal size share one list in key-set order.
			Integer size = -1 * keyTitles.size();
			if(!mapOrder.containsKey(size)) {
				mapOrder.put(size, new ArrayList<>());
			}
			mapOrder.get(size).add(keyTitles);
		}
		return mapOrder;
	}

	/**
	 * Creates a unique table of values for the incoming variable titles
	 */
	private void buildIsolatedTable(List<String> variableNames, List<LogicPathResults> logicGrid, PrintWriter out) {

		// An empty group produces no table, header, or separator.
		if(logicGrid.size()==0) {
			return;
		}
		out.println("<table width='100%' border='1'>");
		out.println("<tr bgcolor='lightblue'>");

		for(String name: variableNames) {
			// Quotes are stripped from each title, and each title spans two columns to cover the
			// two cells a split value uses.
			out.println("<td colspan='2'>" + name.replace("\"", "") + "</td>");
		}
		out.println("<td width='20%'>CICS Transactions</td>");
		out.println("</tr>");
		for(LogicPathResults row:logicGrid) {

			/*
			 * Any missing values in the columns we could fill with '-'
			 */
			while(row.size() < variableNames.size()) {
				// Padding with "-" changes the row's own path list, so the added values stay on
				// that LogicPathResults.
				row.getLogicPath().add("-");
			}
			out.println("<tr>");
			int col = 0;
			for(String name: row.getLogicPath()) {
				col++;
				String bgcolor = "";
				// Odd-numbered values (1st, 3rd, ...) are shaded WhiteSmoke to stripe adjacent
				// variables.
				if((col % 2) != 0) {
					bgcolor = " bgcolor='WhiteSmoke'";
				}
				// A value that contains a space is split there into two cells, with backslashes
				// and quotes removed from the second part, e.g. EQ "Y" becomes EQ | Y.
				if(name.contains(" ")) {
					out.println("<td" + bgcolor + ">" + StringUtilities.substringBefore(name, " ") + "</td>");
					out.println("<td" + bgcolor + ">" + StringUtilities.substringAfter(name, " ").replace("\\", "").replace("\"", "") + "</td>");
				}
				else {
					// A value without a space fills both cells of its column pair.
					out.println("<td" + bgcolor + " colspan='2'>" + name + "</td>");
				}
			}

			Set<String> functionCalls = row.getFunctionCalls();
			// An empty call set shows "NO CALLS"; otherwise the calls are listed one per row in a
			// nested table.
			if(functionCalls.size()==0) {
				out.println("<td>NO CALLS</td>");
			}
			else {
				out.println("<td>");
				out.println("<table>");
				for(String name:functionCalls) {
					out.println("<tr><td>" + name + "</td></tr>");
				}
				out.println("</table>");
				out.println("</td>");
			}
			out.println("</tr>");
		}

		out.println("</table>");
		out.println("<br />");
		out.println("<hr />");
		out.println("<br />");
	}

	/**
	 * Renders a whole LogicGrid as a single table, taking its columns from the grid's own variable
	 * names.
	 */
	private void buildSingleTable(LogicGrid logicGrid, PrintWriter out) {
		out.println("<table border='1'>");
		out.println("<tr bgcolor='lightblue'>");

		// The grid is finalized here, before its variable names and rows are read.
		logicGrid.finalizeContent();

		List<String> variableNames = logicGrid.getVariableNames();
		for(String name: variableNames) {
			out.println("<td colspan='2'>" + name.replace("\"", "") + "</td>");
		}
		out.println("</tr>");

		for(LogicPathResults row:logicGrid.getGrid()) {

			/*
			 * Any missing values in the columns we could fill with '-'
			 */
			while(row.size() < variableNames.size()) {
				row.getLogicPath().add("-");
			}
			out.println("<tr>");
			int col = 0;
			for(String name: row.getLogicPath()) {
				col++;
				String bgcolor = "";
				if((col % 2) != 0) {
					bgcolor = " bgcolor='WhiteSmoke'";
				}
				if(name.contains(" ")) {
					out.println("<td" + bgcolor + ">" + StringUtilities.substringBefore(name, " ") + "</td>");
					out.println("<td" + bgcolor + ">" + StringUtilities.substringAfter(name, " ").replace("\\", "").replace("\"", "") + "</td>");
				}
				else {
					out.println("<td" + bgcolor + " colspan='2'>" + name + "</td>");
				}
			}

			out.println("<td>");
			Set<String> functionCalls = row.getFunctionCalls();
			if(functionCalls.size()==0) {
				out.println("<td>NO CALLS</td>");
			}
			else {
				out.println("<table>");
				for(String name:functionCalls) {
					out.println("<tr><td>" + name + "</td></tr>");
				}
				out.println("</table>");
			}
			out.println("</td>");
			out.println("</tr>");

		}
		out.println("</table>");
	}

}
