// Stand-in for the framework's ImprovementStatistic: how far one optimisation brought a count.
package com.midadex.framework.statics;

public class ImprovementStatistic
{
    private final String _name;
    private int _startCount;
    private int _finalCount;
    private String _fileName;

    public ImprovementStatistic(String name)
    {
        _name = name;
    }

    public void setImprovement(int startCount, int finalCount, String fileName)
    {
        _startCount = startCount;
        _finalCount = finalCount;
        _fileName = fileName;
    }

    @Override
    public String toString()
    {
        return _name + " : " + _startCount + " --> " + _finalCount + " (" + _fileName + ")";
    }
}
