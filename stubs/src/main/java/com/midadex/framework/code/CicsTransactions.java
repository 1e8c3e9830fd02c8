// Stand-in for the framework's CicsTransactions: the CICS calls of a program, read from JSON with
// Gson: {"transactions":[{"traceability":"12","cicsType":"exec-cics-link","parameters":[...]}]}.
package com.midadex.framework.code;

import java.util.ArrayList;
import java.util.List;

public class CicsTransactions
{
    private List<CicsTransaction> transactions = new ArrayList<>();

    /** The transaction with that traceability id, or null. */
    public CicsTransaction findTransaction(String id)
    {
        for (CicsTransaction transaction : transactions)
        {
            if (transaction.getTraceability().equals(id))
            {
                return transaction;
            }
        }
        return null;
    }
}
