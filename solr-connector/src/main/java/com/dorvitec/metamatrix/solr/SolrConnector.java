package com.dorvitec.metamatrix.solr;

import com.metamatrix.data.api.Connection;
import com.metamatrix.data.api.Connector;
import com.metamatrix.data.api.ConnectorEnvironment;
import com.metamatrix.data.api.ConnectorLogger;
import com.metamatrix.data.exception.ConnectorException;

import java.net.MalformedURLException;
import java.util.Properties;

import org.apache.solr.client.solrj.impl.CommonsHttpSolrServer;

/**
 * The class the engine starts for a Solr binding. It reads SolrServerUrl, UseLowerCase (default
 * false) and the optional MaxInCriteriaSize, and makes one Solr server that every connection shares.
 * A missing or malformed URL is logged and leaves the server null, which execute then reports.
 */
public class SolrConnector implements Connector {
    private ConnectorLogger logger;
    private SolrCapabilities capabilities = new SolrCapabilities();
    private CommonsHttpSolrServer server;
    private boolean useLowerCase;

    public void start(ConnectorEnvironment environment) throws ConnectorException {
        logger = environment.getLogger();
        Properties properties = environment.getProperties();
        useLowerCase = Boolean.parseBoolean(properties.getProperty("UseLowerCase", "false"));
        String maxInCriteriaSize = properties.getProperty("MaxInCriteriaSize");
        if (maxInCriteriaSize != null) {
            capabilities.setMaxInCriteria(Integer.parseInt(maxInCriteriaSize));
        }
        String url = properties.getProperty("SolrServerUrl");
        try {
            server = new CommonsHttpSolrServer(url);
        } catch (MalformedURLException e) {
            logger.logError("SolrServerUrl is missing or malformed: " + url);
        }
    }

    public void stop() {
    }

    public Connection getConnection() throws ConnectorException {
        return new SolrConnection(capabilities, server, logger, useLowerCase);
    }
}
