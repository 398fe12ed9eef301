/* Stand-in for the query engine's connector API: only what the Solr connector uses. */
package com.metamatrix.data.api;

import com.metamatrix.data.exception.ConnectorException;
import com.metamatrix.data.metadata.runtime.RuntimeMetadata;

public interface Connection {
    ConnectorCapabilities getCapabilities();
    SynchQueryExecution createExecution(int executionMode, RuntimeMetadata metadata) throws ConnectorException;
    void release();
}
