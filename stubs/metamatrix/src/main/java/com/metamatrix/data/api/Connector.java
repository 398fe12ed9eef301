/* Stand-in for the query engine's connector API: only what the Solr connector uses. */
package com.metamatrix.data.api;

import com.metamatrix.data.exception.ConnectorException;

/** The class the engine loads for a connector binding: started once, then asked for connections. */
public interface Connector {
    void start(ConnectorEnvironment environment) throws ConnectorException;
    void stop();
    Connection getConnection() throws ConnectorException;
}
