/*
 * Starts an embedded Jetty Solr on a free port, with its home in solr and its data under target,
 * loads solr/books.xml through an update request and commits. The tests then drive the connector
 * as the engine does: start, getConnection, createExecution, execute and nextBatch. md and title
 * are instance fields, so each test gets fresh metadata with title already registered. The tests
 * cover capabilities and modes, typed rows split over batches, limit and offset, and how a missing
 * server or a wrong column type surfaces as a ConnectorException.
 */
package com.dorvitec.metamatrix.solr;

import static com.metamatrix.data.basic.BasicLanguageFactory.*;
import static org.junit.Assert.*;

import com.metamatrix.data.api.Batch;
import com.metamatrix.data.api.Connection;
import com.metamatrix.data.api.SynchQueryExecution;
import com.metamatrix.data.basic.BasicConnectorEnvironment;
import com.metamatrix.data.exception.ConnectorException;
import com.metamatrix.data.language.IElement;
import com.metamatrix.data.language.ISelectSymbol;
import com.metamatrix.data.metadata.runtime.Element;
import com.metamatrix.data.metadata.runtime.MetadataID;
import com.metamatrix.data.metadata.runtime.RuntimeMetadata;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.apache.solr.client.solrj.embedded.JettySolrRunner;
import org.apache.solr.client.solrj.impl.CommonsHttpSolrServer;
import org.apache.solr.client.solrj.request.DirectXmlRequest;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Runs the connector as the engine does, against the example index in an in-process Solr. */
public class SolrConnectorTest {
    /**
     * These are shared by all tests in the class: set once in startSolr and used until stopSolr.
     */
    private static JettySolrRunner solr;
    private static String url;
    private RuntimeMetadata md = new RuntimeMetadata();
    /**
     * This initialiser runs after md's, so element can register title in this test's metadata;
     * swapping the two fields would hit a null md.
     */
    private IElement title = element("title", String.class);

    @BeforeClass
    public static void startSolr() throws Exception {
        // These are set before the runner starts, so the embedded core reads its configuration
        // from solr and writes its index under target.
        System.setProperty("solr.solr.home", "solr");
        System.setProperty("solr.data.dir", "target/solr-data");
        // Port 0 lets the server pick a free port, which getLocalPort then reads back for the URL.
        solr = new JettySolrRunner("/solr", 0);
        solr.start();
        url = "http://localhost:" + solr.getLocalPort() + "/solr";
        CommonsHttpSolrServer server = new CommonsHttpSolrServer(url);
        // The books file is posted unchanged to /update. Without the commit that follows, the
        // queries would not see the documents.
        server.request(new DirectXmlRequest("/update", new String(Files.readAllBytes(new File("solr/books.xml").toPath()), StandardCharsets.UTF_8)));
        server.commit();
    }

    @AfterClass
    public static void stopSolr() throws Exception {
        solr.stop();
    }

    /**
     * Registers the element with a name in source equal to its name, so the connector can map it
     * back to a Solr field.
     */
    private IElement element(String name, Class type) {
        MetadataID id = new MetadataID(name);
        md.addElement(new Element(id, name));
        return createElement(id, type);
    }

    /**
     * Arguments come as alternating keys and values, so an odd count fails on properties[i + 1].
     * With no arguments, the binding has no SolrServerUrl.
     */
    private static Connection connect(String... properties) throws ConnectorException {
        Properties binding = new Properties();
        for (int i = 0; i < properties.length; i += 2) {
            binding.setProperty(properties[i], properties[i + 1]);
        }
        SolrConnector connector = new SolrConnector();
        connector.start(new BasicConnectorEnvironment(binding));
        return connector.getConnection();
    }

    /** Runs SELECT columns WHERE title LIKE 'Solr%' and returns its batches, a last one marked "last". */
    private List<Object> run(Connection connection, Integer limit, Integer offset, int batchSize, IElement... columns) throws ConnectorException {
        List<ISelectSymbol> select = new ArrayList<ISelectSymbol>();
        for (IElement column : columns) {
            select.add(createSelectSymbol(column));
        }
        SynchQueryExecution execution = connection.createExecution(0, md);
        // A limit object is sent only when limit or offset is given; the other may stay null
        // inside it, as in the run with offset 3 and no limit.
        execution.execute(createQuery(select, createLikeCriteria(title, createLiteral("Solr%", String.class), false),
                limit == null && offset == null ? null : createLimit(limit, offset)), batchSize);
        List<Object> batches = new ArrayList<Object>();
        // Reading at most five batches keeps the test from looping if no batch is ever marked
        // last. The "last" marker is appended only when such a batch was seen.
        for (int i = 0; i < 5; i++) {
            Batch batch = execution.nextBatch();
            batches.add(batch.getRows());
            if (batch.isLast()) {
                batches.add("last");
                break;
            }
        }
        return batches;
    }

    private static List<List> ids(String... ids) {
        List<List> rows = new ArrayList<List>();
        for (String id : ids) {
            rows.add(Arrays.asList(id));
        }
        return rows;
    }

    @Test
    public void startHandsOutConnectionWithCapabilitiesAndExecutions() throws ConnectorException {
        // The value 5 travels from the binding through SolrCapabilities into the capabilities of
        // the connection.
        Connection connection = connect("SolrServerUrl", url, "MaxInCriteriaSize", "5");
        assertEquals(5, connection.getCapabilities().getMaxInCriteriaSize());
        assertTrue(connection.createExecution(0, md) instanceof SyncQueryExecution);
        try {
            connection.createExecution(1, md);
            fail("mode 1 accepted");
        } catch (ConnectorException expected) {
        }
    }

    @Test
    public void queryIsPagedOverBatchesWithTypedColumns() throws ConnectorException {
        // Six rows match, with ids 1, 2, 3, 4, 5 and 7. Batches of 2 give three batches, the third
        // marked last, so four entries with the marker. Row 7 has no pages or published, and both
        // come back as null.
        List<Object> batches = run(connect("SolrServerUrl", url), null, null, 2,
                element("id", String.class), title, element("pages", Integer.class), element("published", Date.class));
        assertEquals(4, batches.size());
        assertEquals(Arrays.asList("1", "Solr in Practice", 310, new Date(1298937600000L)), ((List)batches.get(0)).get(0));
        assertEquals(2, ((List)batches.get(1)).size());
        assertEquals(Arrays.asList("5", "Solr Recipes", 190, new Date(1348963200000L)), ((List)batches.get(2)).get(0));
        assertEquals(Arrays.asList("7", "Solr Drafts", null, null), ((List)batches.get(2)).get(1));
        assertEquals("last", batches.get(3));
    }

    @Test
    public void limitAndOffsetBoundTheRows() throws ConnectorException {
        Connection connection = connect("SolrServerUrl", url);
        IElement id = element("id", String.class);
        // Offset 1 skips id 1, and limit 3 keeps 2, 3 and 4, split as two rows and then one.
        assertEquals(Arrays.asList(ids("2", "3"), ids("4"), "last"), run(connection, 3, 1, 2, id));
        // With offset 3 and no limit, or with a limit of 10 larger than the three remaining rows,
        // both runs give 4, 5 and 7.
        assertEquals(Arrays.asList(ids("4", "5"), ids("7"), "last"), run(connection, null, 3, 2, id));
        assertEquals(Arrays.asList(ids("4", "5"), ids("7"), "last"), run(connection, 10, 3, 2, id));
    }

    @Test
    public void errorsSurfaceAsConnectorExceptions() throws ConnectorException {
        // A binding without SolrServerUrl and one with an unparseable URL both connect without
        // error. The failure is expected only when the query runs.
        for (Connection connection : new Connection[] {connect(), connect("SolrServerUrl", "not a url")}) {
            try {
                run(connection, null, null, 2, title);
                fail("ran without a server");
            } catch (ConnectorException e) {
                assertTrue(e.getMessage().startsWith("Server connection was null"));
            }
        }
        try {
            // Title is registered again with Integer type although its values are text, so reading
            // the rows must fail with the cast message naming the field.
            run(connect("SolrServerUrl", url), null, null, 2, element("title", Integer.class));
            fail("cast a string to Integer");
        } catch (ConnectorException e) {
            assertEquals("Could not cast field. Check type in source model. Field name: title", e.getMessage());
        }
    }
}
