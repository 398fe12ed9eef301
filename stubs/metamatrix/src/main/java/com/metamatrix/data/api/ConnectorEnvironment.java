/* Stand-in for the query engine's connector API: only what the Solr connector uses. */
package com.metamatrix.data.api;

import java.util.Properties;

/** What the engine hands a connector on start: the binding's properties and a logger. */
public interface ConnectorEnvironment {
    Properties getProperties();
    ConnectorLogger getLogger();
}
