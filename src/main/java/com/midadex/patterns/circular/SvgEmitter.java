/*
 * Builds an SVG document tree in memory. The constructor sets the root's namespace and size, and
 * each addLine or addText call appends a new child to that root in call order, so shapes added
 * later are painted over earlier ones.
 */
package com.midadex.patterns.circular;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.CoreConstants;

@SuppressWarnings("unused")
public class SvgEmitter implements CoreConstants
{
    final ASTElement _domRoot = new ASTDocument("svg")
            .getDocumentElement();
    private final int _width;
    private final int _height;

    public SvgEmitter(int width, int height)
    {
        _domRoot.setAttribute("xmlns", "http://www.w3.org/2000/svg");
        _width = width;
        _height = height;
        _domRoot.setAttribute("width", _width);
        _domRoot.setAttribute("height", _height);
    }

    public void addLine(int x1, int y1, int x2, int y2,
            CssStyle svgFormatter)
    {
        ASTElement gElem = _domRoot.createAndAppend("path");
        gElem.setAttribute("stroke", "red");
        gElem.setAttribute("stroke-width", "2");
        gElem.setAttribute("fill", "#69D");
        // The path moves to (x1,y1), draws to (x2,y2), and the z closes it back to the start,
        // giving for example "M0,0 10,5 z".
        gElem.setAttribute("d", "M" + x1 + "," + y1 + " " + x2 + "," + y2 + " z");
    }

    public void addText(int x, int y, String text, double theta,
            CssStyle svgFormatter)
    {
        String style1 = svgFormatter.getStyle1();
        String style2 = svgFormatter.getStyle2();
        // The group carries style1 and the text element carries style2, each set only when
        // non-null, so the two styles apply at different levels.
        ASTElement gElem = _domRoot.createAndAppend("g");
        if (style1 != null)
        {
            gElem.setAttribute("style", style1);
        }
        ASTElement textElem = gElem.createAndAppend("text");
        if (style2 != null)
        {
            textElem.setAttribute("style", style2);
        }
        textElem.setAttribute("x", x);
        textElem.setAttribute("y", y);
        textElem.setAttribute("font-size", svgFormatter.getFontSize());
        // No transform is written at zero; otherwise a theta of 90 gives "rotate(90.0)", which
        // turns the text about the SVG origin rather than about (x, y).
        if (theta != 0)
        {
            textElem.setAttribute("transform", "rotate(" + theta + ")");
        }
        textElem.setText(text);
    }
}
