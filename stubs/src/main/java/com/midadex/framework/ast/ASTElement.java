// Stand-in for the framework's ASTElement: one element of an ASTDocument. Look-ups return new
// lists, so they stay valid while elements are detached.
package com.midadex.framework.ast;

import com.midadex.framework.enumeration.AnnotationName;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

public class ASTElement
{
    private final Element _element;

    public ASTElement(Element element)
    {
        _element = element;
    }

    public String getName()
    {
        return _element.getTagName();
    }

    /** The attribute's value, "" when absent. */
    public String getAttribute(String name)
    {
        return _element.getAttribute(name);
    }

    public void setAttribute(String name, String value)
    {
        _element.setAttribute(name, value);
    }

    public void setAttribute(String name, int value)
    {
        setAttribute(name, Integer.toString(value));
    }

    public boolean testAttribute(String name, String value)
    {
        return getAttribute(name).equals(value);
    }

    public boolean testName(String... names)
    {
        return Arrays.asList(names).contains(getName());
    }

    public List<ASTElement> getChildren(String... names)
    {
        List<ASTElement> result = new ArrayList<>();
        for (Node child = _element.getFirstChild(); child != null; child = child.getNextSibling())
        {
            if (child instanceof Element element && (names.length == 0 || Arrays.asList(names).contains(element.getTagName())))
            {
                result.add(new ASTElement(element));
            }
        }
        return result;
    }

    public ASTElement getFirstChild(String... names)
    {
        List<ASTElement> children = getChildren(names);
        return children.isEmpty() ? null : children.get(0);
    }

    /** This element and all below it, in document order, whose name is listed. */
    public List<ASTElement> getDescendantsOrSelf(String... names)
    {
        List<ASTElement> result = new ArrayList<>();
        if (testName(names))
        {
            result.add(this);
        }
        for (ASTElement child : getChildren())
        {
            result.addAll(child.getDescendantsOrSelf(names));
        }
        return result;
    }

    public ASTElement getFirstDescendantOrSelf(String... names)
    {
        List<ASTElement> elements = getDescendantsOrSelf(names);
        return elements.isEmpty() ? null : elements.get(0);
    }

    /** The parent when its name is listed, else null. */
    public ASTElement getParent(String... names)
    {
        Node parent = _element.getParentNode();
        return parent instanceof Element element && Arrays.asList(names).contains(element.getTagName())
                ? new ASTElement(element) : null;
    }

    public ASTElement getFirstAncestor(String... names)
    {
        for (Node node = _element.getParentNode(); node instanceof Element element; node = node.getParentNode())
        {
            if (Arrays.asList(names).contains(element.getTagName()))
            {
                return new ASTElement(element);
            }
        }
        return null;
    }

    public ASTElement createAndAppend(String name)
    {
        Element child = _element.getOwnerDocument().createElement(name);
        _element.appendChild(child);
        return new ASTElement(child);
    }

    public void detachFromParent()
    {
        if (_element.getParentNode() != null)
        {
            _element.getParentNode().removeChild(_element);
        }
    }

    public void setText(String text)
    {
        _element.setTextContent(text);
    }

    public String serialize(boolean pretty)
    {
        try
        {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            transformer.setOutputProperty(OutputKeys.INDENT, pretty ? "yes" : "no");
            StringWriter writer = new StringWriter();
            transformer.transform(new DOMSource(_element), new StreamResult(writer));
            return writer.toString();
        }
        catch (TransformerException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /** The text of the string literals and identifiers below, quotes removed. */
    public String resolveAsStringExpression()
    {
        StringBuilder result = new StringBuilder();
        for (ASTElement item : getDescendantsOrSelf("double-quoted-string", "single-quoted-string", "identifier"))
        {
            result.append(item.getAttribute("text").replace("\"", "").replace("'", ""));
        }
        return result.toString();
    }

    /** The annotation's value, "" when none. */
    public String getAnnotation(AnnotationName name)
    {
        Object value = _element.getUserData(name.name());
        return value == null ? "" : value.toString();
    }

    public void setAnnotation(AnnotationName name, String value)
    {
        _element.setUserData(name.name(), value, null);
    }

    public boolean testAnnotation(AnnotationName name, String... values)
    {
        return Arrays.asList(values).contains(getAnnotation(name));
    }

    @Override
    public String toString()
    {
        return "<" + getName() + " id='" + getAttribute("id") + "' text='" + getAttribute("text") + "'>";
    }
}
