/* Stand-in for the query engine's connector API: only what the Solr connector uses. */
package com.metamatrix.data.exception;

public class ConnectorException extends Exception {
    public ConnectorException(String message) {
        super(message);
    }

    public ConnectorException(Throwable cause) {
        super(cause);
    }
}
