/*
 * Turns a JSON-serialised LogicGraph read from the input adapter into an HTML report written to
 * the output adapter. execute joins the whole input, parses it with Gson, restores parent links,
 * wraps the graph in a LogicGrid and reads that grid's grouped paths. sortResults orders the
 * groups by key size, largest first, and buildIsolatedTable prints one bordered table per group.
 * buildSingleTable renders a whole grid as a single table instead.
 */
package com.midadex.patterns.testing;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.graphml.LogicGraph;
import com.midadex.framework.graphml.LogicGrid;
import com.midadex.framework.graphml.LogicPathResults;
import com.midadex.framework.utilities.FileWalker;
import com.midadex.framework.utilities.StringUtilities;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class DocumentTestLogicFromJson implements IFrameworkGraphene, CoreConstants {

	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws IOException {		
		// Returned as constructed; nothing in this method sets its state.
		TaskStatus result = new TaskStatus();

		StringBuffer sb = new StringBuffer();
		// Concatenates every item FileWalker yields into one string, because Gson parses the whole
		// document at once.
		FileWalker fw = new FileWalker(source.getStream());
		while (fw.hasNext()) {
			sb.append(fw.next());
		}
		
		Gson gson = new GsonBuilder().create();		
		
		String json=sb.toString();
		// Any failure below is rethrown as an unchecked RuntimeException, by which point the
		// opening HTML tags may already have been written.
		try {
			LogicGraph logicGraph=gson.fromJson(json, LogicGraph.class);
			logicGraph.restoreParents();
			
			LogicGrid logicGrid=new LogicGrid(logicGraph);			

			PrintWriter out=target.getPrintWriter();
			out.println("<html>");
			out.println("<body>");
			
			out.println("<h1 align='center'>"+source.getFileName()+"</h1>");
						
			logicGrid.finalizeContent();
			Map<LogicPathResults, List<LogicPathResults>> mapGroups=logicGrid.getMapGroups(); 
			
			// First Step - sort out groups from largest to smallest
			Map<Integer, List<LogicPathResults>> mapOrder=sortResults(mapGroups);

			// Second Step - Display results in order
			for (Integer size:mapOrder.keySet()) {
				// Within one size, groups come in the order sortResults added them, which follows
				// the iteration order of the map's key set.
				for (LogicPathResults keyTitles:mapOrder.get(size)) {
					buildIsolatedTable(keyTitles.getLogicPath(),mapGroups.get(keyTitles), out);
				}
			}
		

			out.println("</body>");
			out.println("</html>");
		} catch(Exception e) {
			throw new RuntimeException(e);
		}
		return result;
	}
	
	/**
	 * Sizes are negated so the ascending TreeMap yields the largest keys first: keys of size 3 and
	 * 1 become -3 and -1, and -3 iterates first. Keys of equal size share one list.
	 */
	private Map<Integer,List<LogicPathResults>> sortResults(Map<LogicPathResults, List<LogicPathResults>> mapGroups) {
		Map<Integer,List<LogicPathResults>> mapOrder=new TreeMap<Integer,List<LogicPathResults>>();
		for (LogicPathResults keyTitles:mapGroups.keySet()) {
			Integer size=-1*keyTitles.size();
			
			if (!mapOrder.containsKey(size)) {
				mapOrder.put(size,new ArrayList<LogicPathResults>());
			}
			
			mapOrder.get(size).add(keyTitles);
		}
		
		return mapOrder; 
	
	}

	private void buildIsolatedTable(List<String> variableNames, List<LogicPathResults> logicGrid, PrintWriter out) {
		// An empty group prints nothing, not even the header row.
		if (logicGrid.size()==0) {
			return;
		}

		out.println("<table border='1'>");
		
		// Display Titles
		out.println("<tr bgcolor='lightblue'>");
		for(String name:variableNames) {
			// Each title spans two columns to sit above the operator and value cells of the rows
			// below; double quotes are stripped.
			out.println("<td colspan='2'>"+name.replace("\"", "")+"</td>");
		}
		out.println("</tr>");
		
		// Display Information
		for(LogicPathResults row:logicGrid) {
			// Pads the row in place with '-' until it has one entry per title, so the caller's
			// LogicPathResults is changed.
			while (row.size()<variableNames.size()) {
				row.getLogicPath().add("-");
			}

			out.println("<tr>");
			
			int col=0;
			for (String name:row.getLogicPath()) {
				col++;

				String bgcolor="";
				// Odd-numbered entries (first, third, ...) are shaded, so column pairs alternate
				// in colour.
				if (col%2!=0) {
					bgcolor=" bgcolor='WhiteSmoke'";
				}
				
				// An entry with a space becomes two cells: 'A "B"' gives 'A' and 'B'. Backslashes
				// and quotes are removed only from the second part. Entries without a space fill
				// both columns.
				if (name.contains(" ")) {
					out.println("<td"+bgcolor+">"+StringUtilities.substringBefore(name, " ")+"</td>");
					out.println("<td"+bgcolor+">"+StringUtilities.substringAfter(name, " ").replace("\\", "").replace("\"","")+"</td>");
				} else {
					out.println("<td"+bgcolor+" colspan='2'>"+name+"</td>");
				}
			}
			
			Set<String> functionCalls=row.getFunctionCalls();
			// A trailing cell lists the row's function calls as a nested one-column table, or NO
			// CALLS when the set is empty.
			if (functionCalls.size()==0) {
				out.println("<td>NO CALLS</td>");
			} else {
				out.println("<td>");
				out.println("<table>");
				for(String name:functionCalls) {
					out.println("<tr><td>"+name+"</td></tr>");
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
	 * Renders every row of a grid in one table, finalising the grid itself before reading its
	 * variable names.
	 */
	private void buildSingleTable(LogicGrid logicGrid, PrintWriter out) {
		out.println("<table border='1'>");		
		out.println("<tr bgcolor='lightblue'>");
		logicGrid.finalizeContent();
		List<String> variableNames=logicGrid.getVariableNames();

		for(String name:variableNames) {
			out.println("<td colspan='2'>"+name.replace("\"", "")+"</td>");
		}
		out.println("</tr>");
		

		for(LogicPathResults row:logicGrid.getGrid()) {
			while (row.size()<variableNames.size()) {
				row.getLogicPath().add("-");
			}

			out.println("<tr>");
			
			int col=0;
			for (String name:row.getLogicPath()) {
				col++;
				
				String bgcolor="";
				if (col%2!=0) {
					bgcolor=" bgcolor='WhiteSmoke'";
				}
				
				if (name.contains(" ")) {
					out.println("<td"+bgcolor+">"+StringUtilities.substringBefore(name, " ")+"</td>");
					out.println("<td"+bgcolor+">"+StringUtilities.substringAfter(name, " ").replace("\\", "").replace("\"","")+"</td>");
				} else {
					out.println("<td"+bgcolor+" colspan='2'>"+name+"</td>");
				}
			}
			out.println("<td>");

			Set<String> functionCalls=row.getFunctionCalls();
			if (functionCalls.size()==0) {
				out.println("<td>NO CALLS</td>");
			} else {
				out.println("<table>");
				for(String name:functionCalls) {
					out.println("<tr><td>"+name+"</td></tr>");
				}
				out.println("</table>");
			}
			out.println("</td>");
			out.println("</tr>");
		}
		out.println("</table>");
	}
	
	
}
