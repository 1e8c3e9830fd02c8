// Stand-in for the framework's ContentContainer: a counter seeded by its constructor.
package com.midadex.framework.utilities;

public class ContentContainer<T extends Number>
{
    private int _count;

    public ContentContainer(T seed)
    {
        _count = seed.intValue();
    }

    public int getCount()
    {
        return _count;
    }

    public void increment()
    {
        _count++;
    }
}
