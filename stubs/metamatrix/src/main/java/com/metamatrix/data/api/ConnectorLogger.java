/* Stand-in for the query engine's connector API: only what the Solr connector uses. */
package com.metamatrix.data.api;

public interface ConnectorLogger {
    void logError(String message);
    void logWarning(String message);
    void logDetail(String message);
    void logTrace(String message);
}
