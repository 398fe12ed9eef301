/* Stand-in for the query engine's connector API: only what the Solr connector uses. */
package com.metamatrix.data.language;

public interface ILimit extends ILanguageObject {
    /** Null when only an offset is given. */
    Integer getRowLimit();
    /** Null when no offset is given. */
    Integer getRowOffset();
}
