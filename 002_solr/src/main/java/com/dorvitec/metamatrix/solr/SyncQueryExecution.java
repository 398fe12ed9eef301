/*
 * Runs a translated query against a Solr server and returns the matching documents as rows, one
 * batch at a time. execute passes the query through a visitor to get a Solr query string, a field
 * list, a field-to-type map, a limit and an offset. It then sends the first request and works out
 * how many rows will be returned in all. Each nextBatch call turns documents from the current
 * response into rows, converting each field through addFieldToRow. It then either marks the batch
 * last or advances the start position and fetches the next page. execute must run before
 * nextBatch, because nextBatch reads the documents, field list and totals that execute sets.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.impl.CommonsHttpSolrServer;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrDocumentList;

public class SyncQueryExecution implements SynchQueryExecution{

	private RuntimeMetadata md;
	private ConnectorLogger logger;
	private CommonsHttpSolrServer server ;
	/**
	 * A single query object serves the first request and every later page; after execute, only its
	 * start and rows values are changed.
	 */
	private SolrQuery solrQuery = new SolrQuery();
	private SolrDocumentList docs;
	private int maxBatchSize;
	private ArrayList<String> fieldList;
	private HashMap<String, Class> fieldMap; //maps field name String to type (class)
	/**
	 * numToRetrieve is the total number of rows to hand back across all batches, and numProcessed
	 * is the running count already returned.
	 */
	private int numToRetrieve;
	private int numProcessed;
	private boolean useLowerCase;
	/**
	 * initialLimit holds -1 when the query has no limit.
	 */
	private int initialLimit;
	private int initialOffset;



	public SyncQueryExecution(RuntimeMetadata md, CommonsHttpSolrServer server, ConnectorLogger logger, boolean useLowerCase){
		this.md = md;
		this.server = server;
		this.logger = logger;
		this.useLowerCase = useLowerCase;
	}

	@Override
	public void execute(IQuery query, int maxBatchSize) throws ConnectorException {


		this.maxBatchSize = maxBatchSize;
		logger.logDetail("Solr Connector batch size: " + maxBatchSize);

		//Create solr query
		SolrHierarchyVisitor visitor = new SolrHierarchyVisitor(md, logger, useLowerCase);
		visitor.visitNode(query);
		fieldList = visitor.getFieldList();
		fieldMap = visitor.getFieldMap();
		solrQuery.setQuery(visitor.getQueryString());
		logger.logDetail("Solr query string: " + visitor.getQueryString());
		
		
		for(String field : fieldList){
			solrQuery.addField(field);
		}
		
		//no limit is represented as -1
		if(visitor.getLimit() == null){
			initialLimit = -1;
		}else{
			initialLimit = visitor.getLimit();
		}
		
		if(visitor.getOffset() == null){
			initialOffset = 0;
		}else{
			initialOffset = visitor.getOffset();
		}

		//check the limit, if both the limit is not null and maxbatch size is > limit, set batch size to limit (no reason to fetch more results than needed)
		if(initialLimit != -1 && initialLimit < maxBatchSize){
			solrQuery.setRows(initialLimit);
		}else{
			solrQuery.setRows(maxBatchSize);
		}

		logger.logTrace("Set limit to: " + visitor.getLimit());

		//if offset is present, add it to the solr query
		if(visitor.getOffset() != null){
			solrQuery.setStart(initialOffset);
			logger.logTrace("Set query offset to: " + initialOffset);
		}


		QueryResponse rsp = null;
		try {
			//server is null when initialization did not set up a connection
			if(server == null){
				throw new ConnectorException("Server connection was null. Failed to initialize connector properly.");
			}
			rsp = server.query(solrQuery);
		} catch (SolrServerException e) {
			logger.logError("Failed to execute Solr query: " + solrQuery);
			e.printStackTrace();
			throw new ConnectorException("Failed to execute Solr query.");
		}

		docs = rsp.getResults();
		int numFound = (int)docs.getNumFound();
		logger.logDetail("Total docs returned: " + numFound);

		// Rows to return is the lesser of the limit and the matches Solr reports after the offset.
		if(initialLimit != -1 && initialLimit < numFound - initialOffset){
			numToRetrieve = initialLimit;
		}else{
			numToRetrieve = numFound - initialOffset;
		}
	}



	@Override
	public void cancel() throws ConnectorException {

	}

	@Override
	public void close() throws ConnectorException {

	}

	@Override
	public Batch nextBatch() throws ConnectorException {

		int curBatchSize = 0;
		Batch batch = new BasicBatch();

		Iterator<SolrDocument> docItr = docs.iterator();


		// The loop stops at whichever comes first: reaching the overall total, filling this batch,
		// or running out of documents in the current page.
		while(curBatchSize + numProcessed < numToRetrieve
				&& curBatchSize < maxBatchSize
				&& docItr.hasNext()){

			SolrDocument doc = docItr.next();
			ArrayList row = new ArrayList();

			for(String fieldName : fieldList){

				row = addFieldToRow(fieldName, doc, row);

			}

			batch.addRow(row);
			curBatchSize++;
		}

		numProcessed += curBatchSize;
		// For example, with 250 rows to retrieve and a batch size of 100, the calls return 100,
		// 100 and 50 rows, and the third batch is marked last. Otherwise the next page starts
		// after the rows already consumed, so with an offset of 20 the second request starts at
		// 120.
		if(numProcessed >= numToRetrieve){
			batch.setLast();
		}else{
			solrQuery.setStart(initialOffset + numProcessed);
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

	private ArrayList addFieldToRow(String fieldName, SolrDocument doc, ArrayList row) throws ConnectorException{

		// The class comes from the visitor's map, so the value is converted according to the
		// model's declared type rather than what Solr sends.
		Class fieldClass = fieldMap.get(fieldName);

		//unsupported types get a warning and are cast to string

		try{
			// Each branch compares against a class looked up by name, which is why
			// ClassNotFoundException has to be caught.
			if(fieldClass.equals(Class.forName(String.class.getName()))){
				row.add((String)doc.getFieldValue(fieldName));
			}
			else if(fieldClass.equals(Class.forName(Integer.class.getName()))){
				row.add((Integer)doc.getFieldValue(fieldName));
			}
			else if(fieldClass.equals(Class.forName(java.sql.Date.class.getName()))){
				// Solr returns java.util.Date values, which are converted to java.sql.Date with
				// the same milliseconds. A missing value gives null.
				java.util.Date value = (java.util.Date)doc.getFieldValue(fieldName);
				row.add(value == null ? null : new java.sql.Date(value.getTime()));
			}
			else{
				logger.logWarning("Type " + fieldClass.getName() + " not supported by connector. Support must be added "
						+ "or field type must be changed. Attempting to cast to string.");
				row.add((String)doc.getFieldValue(fieldName));
			}
		}catch(ClassNotFoundException e){
			//this should never happen
			throw new ConnectorException("Could not cast field. Check type in source model. Field name: " + fieldName);

		}catch(ClassCastException e){
			// A Solr value whose runtime type does not match the mapped class fails the whole
			// batch here.
			throw new ConnectorException("Could not cast field. Check type in source model. Field name: " + fieldName);

		}
		
		// The same list that was passed in is returned, now with one more value.
		return row;


	}

}
