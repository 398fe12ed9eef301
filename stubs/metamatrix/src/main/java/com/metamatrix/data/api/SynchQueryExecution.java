/* Stand-in for the query engine's connector API: only what the Solr connector uses. */
package com.metamatrix.data.api;

import com.metamatrix.data.exception.ConnectorException;
import com.metamatrix.data.language.IQuery;

public interface SynchQueryExecution {
    void execute(IQuery query, int maxBatchSize) throws ConnectorException;
    Batch nextBatch() throws ConnectorException;
    void cancel() throws ConnectorException;
    void close() throws ConnectorException;
}
