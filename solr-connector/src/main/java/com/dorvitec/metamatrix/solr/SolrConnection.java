/*
 * Checks each requested mode against the shared capabilities and, if it is allowed, hands the
 * query to a new SyncQueryExecution built from the server, logger and lower-case flag that the
 * connector passed in. getCapabilities returns that same capabilities object, so what the engine
 * may push down and which modes are allowed come from one place.
 */
package com.dorvitec.metamatrix.solr;

import com.metamatrix.data.api.Connection;
import com.metamatrix.data.api.ConnectorCapabilities;
import com.metamatrix.data.api.ConnectorLogger;
import com.metamatrix.data.api.SynchQueryExecution;
import com.metamatrix.data.exception.ConnectorException;
import com.metamatrix.data.metadata.runtime.RuntimeMetadata;

import org.apache.solr.client.solrj.impl.CommonsHttpSolrServer;

/**
 * A connection handed out by SolrConnector. It creates an execution for each query, in the modes
 * that SolrCapabilities supports.
 */
public class SolrConnection implements Connection {
    /**
     * This is the same instance the connector passes to every connection it makes, so a
     * MaxInCriteriaSize set at start shows in all of them.
     */
    private SolrCapabilities capabilities;
    /**
     * This is null when the connector could not build a server from its URL. createExecution still
     * succeeds; the tests expect the error only once the query runs.
     */
    private CommonsHttpSolrServer server;
    private ConnectorLogger logger;
    private boolean useLowerCase;

    public SolrConnection(SolrCapabilities capabilities, CommonsHttpSolrServer server, ConnectorLogger logger, boolean useLowerCase) {
        this.capabilities = capabilities;
        this.server = server;
        this.logger = logger;
        this.useLowerCase = useLowerCase;
    }

    public ConnectorCapabilities getCapabilities() {
        return capabilities;
    }

    public SynchQueryExecution createExecution(int executionMode, RuntimeMetadata md) throws ConnectorException {
        // A rejected mode ends here with a ConnectorException naming it; the tests expect mode 1
        // to be refused.
        if (!capabilities.supportsExecutionMode(executionMode)) {
            throw new ConnectorException("Execution mode " + executionMode + " not supported by connector.");
        }
        return new SyncQueryExecution(md, server, logger, useLowerCase);
    }

    /**
     * There is nothing to free, because the connection only holds references that the connector
     * shares.
     */
    public void release() {
    }
}
