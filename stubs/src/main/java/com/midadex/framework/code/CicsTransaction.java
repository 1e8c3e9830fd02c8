// Stand-in for the framework's CicsTransaction: one CICS call found in the code.
package com.midadex.framework.code;

import java.util.ArrayList;
import java.util.List;

public class CicsTransaction
{
    private String traceability;
    private String cicsType;
    private List<CicsParameter> parameters = new ArrayList<>();

    public String getTraceability()
    {
        return traceability;
    }

    public String getCicsType()
    {
        return cicsType;
    }

    /** The parameter of that name, or null. */
    public CicsParameter getParameter(String name)
    {
        for (CicsParameter parameter : parameters)
        {
            if (parameter.getName().equals(name))
            {
                return parameter;
            }
        }
        return null;
    }
}
