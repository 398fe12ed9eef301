/* Stand-in for the query engine's connector API: only what the Solr connector uses. */
package com.metamatrix.data.language;

public interface IExpression extends ILanguageObject {
    Class getType();
}
