// Stand-in for the framework's VertexLoader: reads the RDF/XML that Graph.toRDF writes into a graph.
package com.midadex.framework.vertex.persistence.rdf;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

public class VertexLoader
{
    private final Graph _graph;

    public VertexLoader(Graph graph)
    {
        _graph = graph;
    }

    public void loadContent(InputStream stream) throws IOException
    {
        Element root;
        try
        {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            root = factory.newDocumentBuilder().parse(stream).getDocumentElement();
        }
        catch (ParserConfigurationException | SAXException e)
        {
            throw new IOException("Not an RDF graph: " + e.getMessage(), e);
        }
        List<Element> nodes = children(root);
        // Every vertex is made first, so an edge may name a vertex that is described later.
        for (Element node : nodes)
        {
            vertex(node.getLocalName(), node.getAttributeNS(Graph.RDF_NAMESPACE, "about"));
        }
        for (Element node : nodes)
        {
            Vertex vertex = vertex(node.getLocalName(), node.getAttributeNS(Graph.RDF_NAMESPACE, "about"));
            for (Element field : children(node))
            {
                String name = field.getLocalName();
                String resource = field.getAttributeNS(Graph.RDF_NAMESPACE, "resource");
                if (!resource.isEmpty())
                {
                    OntProperty property = OntProperty.valueOf(name.toUpperCase().replace('-', '_'));
                    vertex.addEdge(property, vertex(resource.substring(0, resource.indexOf('.')), resource));
                }
                else if (name.equals("description"))
                {
                    vertex.setDescription(field.getTextContent());
                }
                else
                {
                    vertex.addProperty(VertexProperty.valueOf(name.toUpperCase().replace('-', '_')), field.getTextContent());
                }
            }
        }
    }

    private Vertex vertex(String typeName, String name)
    {
        OntClass type = OntClass.fromDisplayName(typeName);
        if (type == null || !name.startsWith(typeName + "."))
        {
            throw new IllegalArgumentException("Unknown vertex " + typeName + " " + name);
        }
        return _graph.findOrCreateVertex(type, name.substring(typeName.length() + 1));
    }

    private static List<Element> children(Node node)
    {
        List<Element> result = new ArrayList<>();
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
        {
            if (child instanceof Element element)
            {
                result.add(element);
            }
        }
        return result;
    }
}
