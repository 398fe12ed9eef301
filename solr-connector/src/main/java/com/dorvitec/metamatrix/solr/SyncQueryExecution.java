/*
 * Runs one translated query against a Solr server and returns the results in batches. execute must
 * run first. It walks the query with SolrHierarchyVisitor to get the query string, the selected
 * field names and their types, and any limit and offset. It then sends the first page request and
 * works out how many rows to return in total. Each nextBatch call turns the current page into rows
 * and, if rows remain, fetches the next page for the following call; cancel and close do nothing.
 */
package com.dorvitec.metamatrix.solr;

import com.dorvitec.metamatrix.solr.visitor.SolrHierarchyVisitor;
import com.metamatrix.data.api.Batch;
import com.metamatrix.data.api.ConnectorLogger;
import com.metamatrix.data.api.SynchQueryExecution;
import com.metamatrix.data.basic.BasicBatch;
import com.metamatrix.data.exception.ConnectorException;
import com.metamatrix.data.language.IQuery;
import com.metamatrix.data.metadata.runtime.RuntimeMetadata;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.impl.CommonsHttpSolrServer;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrDocumentList;

public class SyncQueryExecution implements SynchQueryExecution {
    private RuntimeMetadata md;
    private ConnectorLogger logger;
    private CommonsHttpSolrServer server;
    /**
     * One SolrQuery is reused by execute and every nextBatch call; after execute only its start
     * and rows are changed.
     */
    private SolrQuery solrQuery = new SolrQuery();
    private SolrDocumentList docs;
    private int maxBatchSize;
    private ArrayList<String> fieldList;
    private HashMap<String, Class> fieldMap;
    /**
     * numToRetrieve is the total row target fixed in execute; numProcessed counts rows already
     * returned across all batches.
     */
    private int numToRetrieve;
    private int numProcessed;
    private boolean useLowerCase;
    /**
     * initialLimit is -1 when the query has no limit, and initialOffset defaults to 0; both stay
     * fixed after execute and anchor every later page start.
     */
    private int initialLimit;
    private int initialOffset;
    
    public SyncQueryExecution(RuntimeMetadata md, CommonsHttpSolrServer server, ConnectorLogger logger, boolean useLowerCase) {
        this.md = md;
        this.server = server;
        this.logger = logger;
        this.useLowerCase = useLowerCase;
    }

    @Override
    public void execute(IQuery query, int maxBatchSize) throws ConnectorException {
        this.maxBatchSize = maxBatchSize;
        logger.logDetail("Solr Connector batch size: " + maxBatchSize);
        
        SolrHierarchyVisitor visitor = new SolrHierarchyVisitor(md, logger, useLowerCase);
        visitor.visitNode(query);
        fieldList = visitor.getFieldList();
        fieldMap = visitor.getFieldMap();
        
        solrQuery.setQuery(visitor.getQueryString());
        logger.logDetail("Solr query string: " + visitor.getQueryString());
        
        // Only the selected fields are requested, in the same order that nextBatch uses to build
        // each row.
        for (String field : fieldList) {
            solrQuery.addField(field);
        }
        if (visitor.getLimit() == null) {
            initialLimit = -1;
        } else {
            initialLimit = visitor.getLimit().intValue();
        }
        if (visitor.getOffset() == null) {
            initialOffset = 0;
        } else {
            initialOffset = visitor.getOffset().intValue();
        }
        // The first page asks for the smaller of the limit and the batch size. For example, limit
        // 30 with batch size 100 sets rows to 30, and no limit sets rows to 100.
        if (initialLimit != -1 && initialLimit < maxBatchSize) {
            solrQuery.setRows(initialLimit);
        } else {
            solrQuery.setRows(maxBatchSize);
        }
        
        logger.logTrace("Set limit to: " + visitor.getLimit());
        // Start is set only when the query gave an offset; otherwise the request keeps Solr's
        // default start.
        if (visitor.getOffset() != null) {
            solrQuery.setStart(initialOffset);
            logger.logTrace("Set query offset to: " + initialOffset);
        }
        
        QueryResponse rsp = null;
        try {
            // This ConnectorException is not caught by the catch below, so it reaches the caller
            // unchanged.
            if (server == null) {
                throw new ConnectorException("Server connection was null. Failed to initialize connector properly.");
            }
            rsp = server.query(solrQuery);
        } catch (SolrServerException e) {
            logger.logError("Failed to execute Solr query: " + solrQuery);
            e.printStackTrace();
            throw new ConnectorException("Failed to execute Solr query.");
        }
        docs = rsp.getResults();
        // getNumFound is the total match count across all pages, not the size of this page, and is
        // narrowed to int here.
        int numFound = (int)docs.getNumFound();
        logger.logDetail("Total docs returned: " + numFound);
        // The retrieve target is capped by the limit and by the matches left after the offset. With
        // 300 matches and offset 100, limit 50 retrieves 50 rows and limit 500 retrieves 200.
        if (initialLimit != -1 && initialLimit < numFound - initialOffset) {
            numToRetrieve = initialLimit;
        } else {
            numToRetrieve = numFound - initialOffset;
        }
    }

    @Override
    public Batch nextBatch() throws ConnectorException {
        int curBatchSize = 0;
        BasicBatch batch = new BasicBatch();
        
        // Reads the page fetched by execute or by the previous nextBatch call.
        Iterator<SolrDocument> docItr = docs.iterator();
        // Stops at the first of three limits: the total target, a full batch, or the end of the
        // current page. With target 250, batch size 100 and 200 already processed, it stops after
        // 50 rows.
        while(curBatchSize + numProcessed < numToRetrieve && curBatchSize < maxBatchSize && docItr.hasNext()) {
            SolrDocument doc = docItr.next();
            ArrayList row = new ArrayList();
            for (String fieldName : fieldList) {
                row = addFieldToRow(fieldName, doc, row);
            }
            batch.addRow(row);
            curBatchSize++;
        }
        numProcessed += curBatchSize;
        // Once the target is reached, the batch is marked last and no further request is sent.
        if (numProcessed >= numToRetrieve) {
            batch.setLast();
        }
        else {
            // The next page starts right after the rows already returned, counted from the
            // original offset; offset 100 with 200 processed gives start 300.
            solrQuery.setStart(initialOffset + numProcessed);
            // Rows is the full batch size even when the limit needs fewer, because the loop's
            // numToRetrieve test stops reading at the target.
            solrQuery.setRows(maxBatchSize);
            QueryResponse rsp = null;
            try {
                rsp = server.query(solrQuery);
            } catch (SolrServerException e) {
                e.printStackTrace();
                throw new ConnectorException("Solr next batch call failed.");
            }
            docs = rsp.getResults();
        }
        return batch;
    }

    @Override
    public void cancel() throws ConnectorException {

    }

    @Override
    public void close() throws ConnectorException {
        
    }
    
    /**
     * Appends one field's value to the row and returns that same list. If a value's runtime type
     * does not match the cast chosen from the model, the ClassCastException is reported as a
     * ConnectorException naming the field.
     */
    @SuppressWarnings("unchecked")
    private ArrayList addFieldToRow(String fieldName, SolrDocument doc, ArrayList row) throws ConnectorException {
        
        // fieldMap is keyed by the same names as fieldList, and the modelled type picks the cast.
        // A date keeps its milliseconds when converted to java.sql.Date, and a missing one gives
        // null.
        Class fieldClass = fieldMap.get(fieldName);
        try {
            if (fieldClass.equals(Class.forName(String.class.getName()))) {
                row.add((String)doc.getFieldValue(fieldName));
            } else if (fieldClass.equals(Class.forName(Integer.class.getName()))) {
                row.add((Integer)doc.getFieldValue(fieldName));
            } else if (fieldClass.equals(Class.forName(Date.class.getName()))) {
                java.util.Date value = (java.util.Date)doc.getFieldValue(fieldName);
                row.add(value == null ? null : new Date(value.getTime()));
            } else {
                // Any other modelled type falls back to a String cast, which succeeds only when
                // Solr returned a string or null.
                logger.logWarning("Type " + fieldClass.getName() + " not supported by connector. Support must be added or field type must be changed. Attempting to cast to string.");
                row.add((String)doc.getFieldValue(fieldName));
            }
            return row;
        } catch (ClassNotFoundException e) {
            throw new ConnectorException("Could not cast field. Check type in source model. Field name: " + fieldName);
        } catch (ClassCastException e) {
            throw new ConnectorException("Could not cast field. Check type in source model. Field name: " + fieldName);
        }
    }
}
