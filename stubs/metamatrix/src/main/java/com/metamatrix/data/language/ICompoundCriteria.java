/* Stand-in for the query engine's connector API: only what the Solr connector uses. */
package com.metamatrix.data.language;

import java.util.List;

public interface ICompoundCriteria extends ICriteria {
    int AND = 0;
    int OR = 1;

    int getOperator();
    List<ICriteria> getCriteria();
}
