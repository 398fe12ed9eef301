/* Stand-in for the query engine's connector API: only what the Solr connector uses. */
package com.metamatrix.data.language;

public interface ISelectSymbol extends ILanguageObject {
    IExpression getExpression();
}
