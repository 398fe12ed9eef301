/* Stand-in for the query engine's connector API: only what the Solr connector uses. */
package com.metamatrix.data.language;

import java.util.List;

public interface IInCriteria extends ICriteria {
    IExpression getLeftExpression();
    List<IExpression> getRightExpressions();
    boolean isNegated();
}
