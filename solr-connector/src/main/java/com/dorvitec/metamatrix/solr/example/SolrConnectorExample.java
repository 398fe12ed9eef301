/*
 * Starts a connector with a single SolrServerUrl property and builds runtime metadata whose
 * element names are also their names in source. It sends an engine-style query through a
 * connection and an execution, then pulls batches with nextBatch until one is marked last,
 * printing every row. Afterwards it closes the execution, releases the connection and stops the
 * connector, in that order.
 */
package com.dorvitec.metamatrix.solr.example;

import static com.metamatrix.data.basic.BasicLanguageFactory.*;

import com.dorvitec.metamatrix.solr.SolrConnector;
import com.metamatrix.data.api.Batch;
import com.metamatrix.data.api.Connection;
import com.metamatrix.data.api.SynchQueryExecution;
import com.metamatrix.data.basic.BasicConnectorEnvironment;
import com.metamatrix.data.language.IElement;
import com.metamatrix.data.language.ISelectSymbol;
import com.metamatrix.data.metadata.runtime.Element;
import com.metamatrix.data.metadata.runtime.MetadataID;
import com.metamatrix.data.metadata.runtime.RuntimeMetadata;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Plays the engine's part for the example books index: runs
 * SELECT id, title, author, pages, published WHERE title LIKE pattern LIMIT 10
 * in batches of 2 and prints each batch. Arguments: the Solr URL and the title pattern.
 */
public class SolrConnectorExample {

    public static void main(String[] args) throws Exception {
        Properties properties = new Properties();
        properties.setProperty("SolrServerUrl", args[0]);
        SolrConnector connector = new SolrConnector();
        connector.start(new BasicConnectorEnvironment(properties));

        RuntimeMetadata md = new RuntimeMetadata();
        // The two arrays are paired by index, so a column added to one must go into the other at
        // the same position.
        String[] names = {"id", "title", "author", "pages", "published"};
        Class[] types = {String.class, String.class, String.class, Integer.class, Date.class};
        List<ISelectSymbol> select = new ArrayList<ISelectSymbol>();
        for (int i = 0; i < names.length; i++) {
            MetadataID id = new MetadataID(names[i]);
            md.addElement(new Element(id, names[i]));
            select.add(createSelectSymbol(createElement(id, types[i])));
        }
        // Index 1 is title in the names array. The cast holds because every select symbol here
        // wraps an element made by createElement.
        IElement title = (IElement)select.get(1).getExpression();

        Connection connection = connector.getConnection();
        // Mode 0 is the mode the capabilities accept; the tests expect mode 1 to throw here.
        SynchQueryExecution execution = connection.createExecution(0, md);
        execution.execute(createQuery(select, createLikeCriteria(title, createLiteral(args[1], String.class), false),
                createLimit(10, null)), 2);
        Batch batch;
        // The do-while reads at least one batch and stops after the first batch marked last, whose
        // rows are printed as well.
        do {
            batch = execution.nextBatch();
            System.out.println("Batch, last: " + batch.isLast());
            for (List row : batch.getRows()) {
                System.out.println("  " + row);
            }
        } while (!batch.isLast());
        execution.close();
        connection.release();
        connector.stop();
    }
}
