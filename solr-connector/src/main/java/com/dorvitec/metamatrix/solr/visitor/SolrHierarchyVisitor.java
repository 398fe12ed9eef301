/*
 * Walks a query's language tree and collects what a Solr request needs: a query string built from
 * the criteria, the selected source field names in order with their modelled types, and the row
 * limit and offset. Criteria visits append text to queryString in walk order. Compound criteria
 * add parentheses and AND or OR, while NOT, NOT LIKE and NOT IN add a prefix. Every leaf
 * comparison goes through processCompareCriteria, which accepts only an element compared by
 * equality to a string literal and escapes the literal before appending it. The visit methods
 * declare no checked exceptions, so a rejected criterion is rethrown as RuntimeException; read the
 * getters only after the whole query has been visited.
 */
package com.dorvitec.metamatrix.solr.visitor;

import com.metamatrix.data.api.ConnectorLogger;
import com.metamatrix.data.exception.ConnectorException;
import com.metamatrix.data.language.ICompareCriteria;
import com.metamatrix.data.language.ICompoundCriteria;
import com.metamatrix.data.language.ICriteria;
import com.metamatrix.data.language.IElement;
import com.metamatrix.data.language.IExpression;
import com.metamatrix.data.language.IInCriteria;
import com.metamatrix.data.language.ILikeCriteria;
import com.metamatrix.data.language.ILimit;
import com.metamatrix.data.language.ILiteral;
import com.metamatrix.data.language.INotCriteria;
import com.metamatrix.data.language.ISelectSymbol;
import com.metamatrix.data.metadata.runtime.Element;
import com.metamatrix.data.metadata.runtime.RuntimeMetadata;
import com.metamatrix.data.visitor.framework.HierarchyVisitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SolrHierarchyVisitor extends HierarchyVisitor {

    private RuntimeMetadata md; 
    private ArrayList<String> fieldList = new ArrayList<String>();
    private HashMap<String, Class> fieldMap = new HashMap<String, Class>();
    private ConnectorLogger logger;
    /**
     * Both stay null unless the query has a limit clause; SyncQueryExecution reads null as no
     * limit and offset 0.
     */
    private Integer limit = null, offset = null;
    /**
     * Starts empty and only grows by appending, so getQueryString can tell when no criteria were
     * written.
     */
    private String queryString = "";
    private boolean useLowerCase;
    /**
     * True only while visit(ILikeCriteria) runs, so that processLiteral treats % and _ as pattern
     * wildcards only inside a LIKE.
     */
    private boolean likeCriteria;

    public SolrHierarchyVisitor (RuntimeMetadata md, ConnectorLogger logger, boolean useLowerCase) {
        super();
        this.md = md;
        this.logger = logger;
        this.useLowerCase = useLowerCase;
    }
    
    @Override
    public void visit(ISelectSymbol symbol) {
        super.visit(symbol);
        if (symbol.getExpression() instanceof IElement) {
            String columnName = null;
            try {
                // The element's name in source becomes the Solr field name; unlike
                // getExpressionString, this path has no fallback to the metadata name.
                columnName = md.getObject(((IElement)symbol.getExpression()).getMetadataID()).getNameInSource();
            } catch (ConnectorException e) {
                logger.logError("Unable to extract NameInSource from symbol in select clause. Check the model properties.");
                try {
                    throw new ConnectorException(e);
                } catch (ConnectorException e1) {
                    e1.printStackTrace();
                }
            }
            Class columnType = ((IElement)symbol.getExpression()).getType();
            if (columnName == null || columnType == null) {
                logger.logError("Column NameInSource or type cannot be null. Check the model properties.");
            }
            // Names are added in select order, which is the order SyncQueryExecution builds rows
            // in. A name selected twice appears twice in the list but only once in the map.
            fieldList.add(columnName);
            fieldMap.put(columnName, columnType);
        }
    }
    
    public void visit(ILimit limit) {
        this.limit = limit.getRowLimit();
        this.offset = limit.getRowOffset();
    }
    
    public void visit(INotCriteria criteria) {
        // NOT is written before the inner criterion, which is visited without extra parentheses;
        // NOT a = 'x' gives "NOT a:x ".
        queryString += "NOT ";
        super.visitNode(criteria.getCriteria());
    }

    @Override
    public void visit(ILikeCriteria criteria) {
        logger.logTrace("Parsing LIKE criteria. Treating as a compare criteria.");
        super.visit(criteria);
        if (criteria.isNegated()) {
            queryString += "NOT ";
        }
        try {
            likeCriteria = true;
            // LIKE is written as an equality term whose literal keeps its wildcards; the finally
            // block clears the flag even when processing throws, so later literals are not read as
            // patterns.
            processCompareCriteria(criteria.getLeftExpression(), criteria.getRightExpression(), ICompareCriteria.EQ);
        } catch (ConnectorException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            likeCriteria = false;
        }
    } 

    @Override
    public void visit(ICompareCriteria criteria) {
        super.visit(criteria);
        IExpression lhs = criteria.getLeftExpression();
        IExpression rhs = criteria.getRightExpression();
        int op = criteria.getOperator();
        
        try {
            // Any operator other than EQ, or any shape other than element-vs-literal, throws here.
            processCompareCriteria(lhs, rhs, op);
        } catch (ConnectorException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
    
    @Override
    public void visit(IInCriteria criteria) {
        super.visit(criteria);
        List<IExpression> rhs = criteria.getRightExpressions();
        IExpression lhs = criteria.getLeftExpression();
        // An empty IN list adds nothing at all to the query string.
        if (rhs.size() == 0) {
            return;
        }
        // IN becomes a parenthesised OR of terms. For example, a IN ('x','y') gives "(a:x  OR a:y
        // ) ". A NOT IN puts a NOT prefix in front of it.
        if (criteria.isNegated()) {
            queryString += "NOT ";
        }
        queryString += "(";
        Iterator<IExpression> i = rhs.iterator();
        while (i.hasNext()) {
            IExpression rExpression = i.next();
            try {
                processCompareCriteria(lhs, rExpression, ICompareCriteria.EQ);
                if (i.hasNext()) {
                    queryString += " OR ";
                }
            } catch (ConnectorException e) {
                logger.logError("Failed to process criteria in IN clause");
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }
        queryString += ") ";
    }

    /**
     * Returns the element's name in source, falling back to its metadata ID name when that is null
     * or empty. Any expression that is not an element gives null.
     */
    public String getExpressionString(IExpression e) throws ConnectorException {
        String expressionName = null;
        Element el;
        if (e instanceof IElement) {
            el = (Element)md.getObject(((IElement)e).getMetadataID());
            expressionName = el.getNameInSource();
            if (expressionName == null || expressionName.equals("")) {
                expressionName = el.getMetadataID().getName();
            }
        }
        return expressionName;
    }
    
    public void processCompareCriteria(IExpression lhs, IExpression rhs, int op) throws ConnectorException {
        // The element must be on the left; a reversed form such as 'x' = a is rejected by the else
        // branch.
        if (lhs instanceof IElement && rhs instanceof ILiteral) {
            try {
                // Only string-typed literals pass, so a numeric or date comparison throws.
                if (!rhs.getType().equals(Class.forName(String.class.getName()))) {
                    throw new ConnectorException("Received non-string literal. Not supported by connector.");
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            switch (op) {
            case ICompareCriteria.EQ:
                String name = getExpressionString(lhs);
                String value = ((ILiteral)rhs).getValue().toString();
                value = processLiteral(value);
                // Each term ends with a space; title = 'big data' appends "title:big\ data ".
                queryString += name + ":" + value + " ";
                logger.logTrace("Parsing compare criteria. String is: " + queryString);
                break;
            default:
                throw new ConnectorException("Received non-EQ criteria. Not supported by connector.");
            }
        }
        else {
            throw new ConnectorException("Received criteria not of the form field=value. Not supported by connector.");
        }
    }
    
    private String processLiteral(String literal) {
        // Escaping must come first so that * and ? already in the value are escaped, while the %
        // and _ of a LIKE pattern, converted afterwards, stay live wildcards. For example, LIKE
        // 'a*%' becomes "a\**". In an equality or IN value they stay plain characters.
        literal = escapeQueryChars(literal);
        if (likeCriteria) {
            literal = literal.replace("%", "*");
            literal = literal.replace("_", "?");
        }
        if (useLowerCase) {
            literal = literal.toLowerCase();
        }
        return literal;
    }
    
    /**
     * Puts a backslash before each query syntax character and each whitespace character, so the
     * value is read as literal text; "a:b c" becomes "a\:b\ c".
     */
    private static String escapeQueryChars(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' || c == '+' || c == '-' || c == '!' || c == '(' || c == ')' || c == ':'
                    || c == '^' || c == '[' || c == ']' || c == '"' || c == '{' || c == '}' || c == '~'
                    || c == '*' || c == '?' || c == '|' || c == '&' || c == ';' || c == '/'
                    || Character.isWhitespace(c)) {
                sb.append('\\');
            }
            sb.append(c);
        }
        return sb.toString();
    }
    
    public void visit(ICompoundCriteria compoundCriteria) {
        // Children are wrapped in parentheses with the operator between them. a='x' AND b='y'
        // gives "(a:x AND b:y )", and nested compounds nest their own parentheses.
        queryString += "(";
        logger.logTrace("Parsing compound criteria. String is: " + queryString);
        Iterator i = compoundCriteria.getCriteria().iterator();
        while (i.hasNext()){
            ICriteria criterion = (ICriteria)i.next();
            super.visitNode(criterion);
            if (i.hasNext()) {
                // An operator other than AND or OR writes nothing between the terms.
                switch (compoundCriteria.getOperator()) {
                    case ICompoundCriteria.AND:
                        queryString += "AND ";
                        break;
                    case ICompoundCriteria.OR:
                        queryString += "OR ";
                        break;
                }
            }
        }
        queryString += ")";
    }
    
    public ArrayList<String> getFieldList() {
        return fieldList;
    }
    
    public HashMap<String, Class> getFieldMap() {
        return fieldMap;
    }
    
    public Integer getLimit() {
        return limit;
    }
    
    public Integer getOffset() {
        return offset;
    }
    
    public String getQueryString() {
        // A query with no criteria falls back to "*:*", which matches every document.
        if (queryString != null && queryString.length() != 0) {
            return queryString;
        }
        return "*:*";
    }
}
