/* Stand-in for the query engine's connector API: only what the Solr connector uses. */
package com.metamatrix.data.basic;

import com.metamatrix.data.api.ConnectorEnvironment;
import com.metamatrix.data.api.ConnectorLogger;

import java.util.Properties;

/** The engine's side of a connector binding: its properties and the plain logger. */
public class BasicConnectorEnvironment implements ConnectorEnvironment {
    private Properties properties;
    private ConnectorLogger logger = new BasicConnectorLogger();

    public BasicConnectorEnvironment(Properties properties) {
        this.properties = properties;
    }

    public Properties getProperties() {
        return properties;
    }

    public ConnectorLogger getLogger() {
        return logger;
    }
}
