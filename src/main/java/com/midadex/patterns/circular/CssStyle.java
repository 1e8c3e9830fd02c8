/*
 * Carries style text for the shapes and labels that buildSvg passes to SvgEmitter: two style
 * strings and a font size. Nothing reassigns them once constructed.
 */
package com.midadex.patterns.circular;

public class CssStyle
{
    private String _style1 = "font-family:SunSansCondensed-Heavy; font-size:12";
    private final String _style2;
    /**
     * Stays 20 in the no-argument and one-string constructors, which take no size.
     */
    private int _fontSize = 20;

    public CssStyle(String style1)
    {
        _style1 = style1;
        _style2 = null;
    }

    public CssStyle(String style1, int fontSize)
    {
        _style1   = style1;
        _style2   = null;
        _fontSize = fontSize;
    }

    public CssStyle()
    {
        _style1   = null;
        _style2   = null;
    }

    public CssStyle(String style1, String style2, int fontSize)
    {
        _style1   = style1;
        _style2   = style2;
        _fontSize = fontSize;
    }

    public String getStyle1()
    {
        return _style1;
    }

    public String getStyle2()
    {
        return _style2;
    }

    public int getFontSize()
    {
        return _fontSize;
    }
}
