/* Stand-in for the query engine's connector API: only what the Solr connector uses. */
package com.metamatrix.data.language;

import java.util.List;

public interface IQuery extends ILanguageObject {
    List<ISelectSymbol> getSelectSymbols();
    /** Null when the query has no WHERE clause. */
    ICriteria getWhere();
    /** Null when the query has no LIMIT. */
    ILimit getLimit();
}
