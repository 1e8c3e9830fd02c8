package com.midadex.patterns.circular.html;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.PrintWriter;
import java.util.Iterator;

/**
 * Writes an HTML report of an isolation result graph: one table per active cluster, with a row for
 * each vertex the cluster contains, its modifier, its designation and the methods collapsed into it.
 */
public class IsolationResultsReport
{
    private final Graph _graph;

    public IsolationResultsReport(Graph graph)
    {
        _graph = graph;
    }

    /**
     * The writer is closed after the report is written.
     */
    public void report(PrintWriter out)
    {
        out.println("<html>");
        out.println("<body>");
        Iterator<Vertex> iter = _graph.getIterator(OntClass.CLUSTER);
        while (iter.hasNext())
        {
            Vertex vertexCluster = iter.next();
            out.println("<h2>" + vertexCluster.getBaseName() + "</h2>");
            out.println("<table width='100%' border='1'>");
            out.println("<tr bgcolor='lightblue'><td>Name</td><td>Modifier</td><td>Designation</td><td>Methods</td></tr>");
            for (Edge edge : vertexCluster.getEdges(OntProperty.CLUSTER_CONTAINS))
            {
                Vertex vertex = edge.getTargetVertex();
                out.println("<tr>");
                out.println("<td>" + vertex.getName() + "</td>");
                out.println("<td>" + getText(vertex.getProperty(VertexProperty.MODIFIER)) + "</td>");
                out.println("<td>" + getText(vertex.getProperty(VertexProperty.DESIGNATION)) + "</td>");
                out.println("<td>" + getText(String.join("<br />", vertex.getPropertyArray(VertexProperty.METHODS))) + "</td>");
                out.println("</tr>");
            }
            out.println("</table>");
            out.println("<br />");
        }
        out.println("</body>");
        out.println("</html>");
        out.close();
    }

    /**
     * An empty or missing value shows "-".
     */
    private String getText(String value)
    {
        return value == null || value.isEmpty() ? "-" : value;
    }
}
