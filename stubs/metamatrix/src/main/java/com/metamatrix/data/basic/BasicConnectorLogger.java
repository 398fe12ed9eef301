/* Stand-in for the query engine's connector API: only what the Solr connector uses. */
package com.metamatrix.data.basic;

import com.metamatrix.data.api.ConnectorLogger;

/** The engine's plain logger: every message goes to standard error with its level. */
public class BasicConnectorLogger implements ConnectorLogger {
    public void logError(String message) {
        System.err.println("ERROR " + message);
    }

    public void logWarning(String message) {
        System.err.println("WARNING " + message);
    }

    public void logDetail(String message) {
        System.err.println("DETAIL " + message);
    }

    public void logTrace(String message) {
        System.err.println("TRACE " + message);
    }
}
