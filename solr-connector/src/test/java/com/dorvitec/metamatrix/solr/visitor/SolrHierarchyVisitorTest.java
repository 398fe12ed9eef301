/*
 * Checks how SolrHierarchyVisitor turns engine query objects into Solr query parts, with no
 * server. Each test registers elements in its own metadata, builds a query with the factory and
 * lets visitNode walk it. It then reads back the query string, field list, field type map, limit
 * and offset. The expected strings pin down exact spacing, escaping of literal characters, the
 * mapping of LIKE wildcards, lower-casing, the NOT and OR forms, and which comparisons are
 * refused.
 */
package com.dorvitec.metamatrix.solr.visitor;

import static com.metamatrix.data.basic.BasicLanguageFactory.*;
import static org.junit.Assert.*;

import com.metamatrix.data.basic.BasicConnectorLogger;
import com.metamatrix.data.exception.ConnectorException;
import com.metamatrix.data.language.ICompareCriteria;
import com.metamatrix.data.language.ICompoundCriteria;
import com.metamatrix.data.language.ICriteria;
import com.metamatrix.data.language.IElement;
import com.metamatrix.data.language.IExpression;
import com.metamatrix.data.language.ISelectSymbol;
import com.metamatrix.data.metadata.runtime.Element;
import com.metamatrix.data.metadata.runtime.MetadataID;
import com.metamatrix.data.metadata.runtime.RuntimeMetadata;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;

public class SolrHierarchyVisitorTest {
    private RuntimeMetadata md = new RuntimeMetadata();

    /**
     * In the first test, the id element has an empty name in source and still appears as id in the
     * query string.
     */
    private IElement element(String name, String nameInSource, Class type) {
        MetadataID id = new MetadataID(name);
        md.addElement(new Element(id, nameInSource));
        return createElement(id, type);
    }

    /**
     * This follows the same limit rule as the connector test. A new visitor is made on each call,
     * so its results reflect only this query.
     */
    private SolrHierarchyVisitor visit(boolean useLowerCase, ICriteria where, Integer limit, Integer offset, IElement... selected) {
        ISelectSymbol[] symbols = new ISelectSymbol[selected.length];
        for (int i = 0; i < selected.length; i++) {
            symbols[i] = createSelectSymbol(selected[i]);
        }
        SolrHierarchyVisitor visitor = new SolrHierarchyVisitor(md, new BasicConnectorLogger(), useLowerCase);
        visitor.visitNode(createQuery(Arrays.asList(symbols), where,
                limit == null && offset == null ? null : createLimit(limit, offset)));
        return visitor;
    }

    @Test
    public void translatesSelectWhereAndLimit() {
        IElement title = element("title", "title", String.class);
        IElement pages = element("pages", "pages", Integer.class);
        IElement author = element("author", "author", String.class);
        IElement id = element("id", "", String.class);
        // Sol_r% becomes Sol?r*, because _ maps to ? and % maps to *. The space in Ann Lee is
        // escaped with a backslash, every term ends in a space, and the IN list becomes an OR of
        // equalities in its own parentheses.
        ICriteria titleAndNotAuthor = createCompoundCriteria(ICompoundCriteria.AND, Arrays.<ICriteria>asList(
                createLikeCriteria(title, createLiteral("Sol_r%", String.class), false),
                createNotCriteria(createCompareCriteria(ICompareCriteria.EQ, author, createLiteral("Ann Lee", String.class)))));
        ICriteria idIn = createInCriteria(id, Arrays.<IExpression>asList(createLiteral("a", String.class), createLiteral("b", String.class)), false);
        ICriteria where = createCompoundCriteria(ICompoundCriteria.OR, Arrays.asList(titleAndNotAuthor, idIn));

        SolrHierarchyVisitor visitor = visit(false, where, 10, 5, title, pages);

        assertEquals("((title:Sol?r* AND NOT author:Ann\\ Lee )OR (id:a  OR id:b ) )", visitor.getQueryString());
        // Only selected columns enter the field list and the type map, in select order. Author and
        // id appear only in the criteria and are left out.
        assertEquals(Arrays.asList("title", "pages"), visitor.getFieldList());
        HashMap<String, Class> types = new HashMap<String, Class>();
        types.put("title", String.class);
        types.put("pages", Integer.class);
        assertEquals(types, visitor.getFieldMap());
        assertEquals(Integer.valueOf(10), visitor.getLimit());
        assertEquals(Integer.valueOf(5), visitor.getOffset());
    }

    @Test
    public void escapesLiteralsBeforeWildcardsAndLowercases() {
        IElement title = element("title", "title", String.class);
        // Escaping runs before the wildcards are mapped, so the literal *, - and space get
        // backslashes while % still becomes an unescaped *. With useLowerCase the value is
        // lowered, and the negated LIKE gets NOT in front.
        ICriteria like = createLikeCriteria(title, createLiteral("A*b-C %", String.class), true);

        SolrHierarchyVisitor visitor = visit(true, like, null, null, title);

        assertEquals("NOT title:a\\*b\\-c\\ * ", visitor.getQueryString());
        assertNull(visitor.getLimit());
        // With no WHERE, the query matches every document: *:*.
        assertEquals("*:*", visit(true, null, null, null, title).getQueryString());
    }

    @Test
    public void equalityAndInMatchValuesExactlyAndNotInExcludesThem() {
        IElement id = element("id", "id", String.class);
        // Equality keeps _ and % as they are, unlike LIKE, and the negated IN wraps its OR group
        // in NOT.
        ICriteria equal = createCompareCriteria(ICompareCriteria.EQ, id, createLiteral("a_b%", String.class));
        ICriteria notIn = createInCriteria(id, Arrays.<IExpression>asList(createLiteral("a_b", String.class), createLiteral("c", String.class)), true);

        assertEquals("id:a_b% ", visit(false, equal, null, null, id).getQueryString());
        assertEquals("NOT (id:a_b  OR id:c ) ", visit(false, notIn, null, null, id).getQueryString());
    }

    @Test
    public void rejectsCriteriaThatCapabilitiesDoNotAllow() {
        IElement title = element("title", "title", String.class);
        SolrHierarchyVisitor visitor = visit(false, null, null, null, title);
        // processCompareCriteria is called directly here. Each of three forms must throw: a
        // non-string literal on the right, a literal on the left, and the GT operator.
        for (IExpression[] pair : new IExpression[][] {
                {title, createLiteral(Integer.valueOf(3), Integer.class)}, {createLiteral("x", String.class), title}}) {
            try {
                visitor.processCompareCriteria(pair[0], pair[1], ICompareCriteria.EQ);
                fail("accepted " + pair[0] + " = " + pair[1]);
            } catch (ConnectorException expected) {
            }
        }
        try {
            visitor.processCompareCriteria(title, createLiteral("x", String.class), ICompareCriteria.GT);
            fail("accepted >");
        } catch (ConnectorException expected) {
        }
        // Through visitNode, the refusal arrives as a RuntimeException whose cause is the
        // ConnectorException. The query therefore fails instead of leaving title = 3 out.
        try {
            visit(false, createCompareCriteria(ICompareCriteria.EQ, title, createLiteral(Integer.valueOf(3), Integer.class)), null, null, title);
            fail("dropped title = 3 from the query");
        } catch (RuntimeException expected) {
            assertTrue(expected.getCause() instanceof ConnectorException);
        }
    }
}
