// Stand-in for the framework's ASTDocument: an abstract syntax tree held as an XML document.
package com.midadex.framework.ast;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

public class ASTDocument
{
    private final Document _document;

    public ASTDocument(InputStream stream) throws ParserConfigurationException, IOException
    {
        try
        {
            _document = builder().parse(stream);
        }
        catch (SAXException e)
        {
            throw new IOException("Not an XML AST: " + e.getMessage(), e);
        }
    }

    /** An empty document with a root element of that name. */
    public ASTDocument(String rootName)
    {
        try
        {
            _document = builder().newDocument();
        }
        catch (ParserConfigurationException e)
        {
            throw new IllegalStateException(e);
        }
        _document.appendChild(_document.createElement(rootName));
    }

    private static DocumentBuilder builder() throws ParserConfigurationException
    {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder();
    }

    public ASTElement getDocumentElement()
    {
        return new ASTElement(_document.getDocumentElement());
    }

    public List<ASTElement> getDescendantsOrSelf(String... names)
    {
        return getDocumentElement().getDescendantsOrSelf(names);
    }
}
