/* Stand-in for the query engine's connector API: only what the Solr connector uses. */
package com.metamatrix.data.visitor.framework;

import com.metamatrix.data.language.ICompareCriteria;
import com.metamatrix.data.language.ICompoundCriteria;
import com.metamatrix.data.language.ICriteria;
import com.metamatrix.data.language.IElement;
import com.metamatrix.data.language.IExpression;
import com.metamatrix.data.language.IInCriteria;
import com.metamatrix.data.language.ILanguageObject;
import com.metamatrix.data.language.ILikeCriteria;
import com.metamatrix.data.language.ILimit;
import com.metamatrix.data.language.ILiteral;
import com.metamatrix.data.language.INotCriteria;
import com.metamatrix.data.language.IQuery;
import com.metamatrix.data.language.ISelectSymbol;

/**
 * Walks a query: the select symbols in order, then the WHERE criteria, then the limit. Each visit
 * method visits the node's children, so a subclass overrides the nodes it cares about.
 */
public class HierarchyVisitor {

    public void visitNode(ILanguageObject node) {
        if (node != null) {
            node.acceptVisitor(this);
        }
    }

    public void visit(IQuery query) {
        for (ISelectSymbol symbol : query.getSelectSymbols()) {
            visitNode(symbol);
        }
        visitNode(query.getWhere());
        visitNode(query.getLimit());
    }

    public void visit(ISelectSymbol symbol) {
        visitNode(symbol.getExpression());
    }

    public void visit(IElement element) {
    }

    public void visit(ILiteral literal) {
    }

    public void visit(ICompareCriteria criteria) {
        visitNode(criteria.getLeftExpression());
        visitNode(criteria.getRightExpression());
    }

    public void visit(ILikeCriteria criteria) {
        visitNode(criteria.getLeftExpression());
        visitNode(criteria.getRightExpression());
    }

    public void visit(IInCriteria criteria) {
        visitNode(criteria.getLeftExpression());
        for (IExpression expression : criteria.getRightExpressions()) {
            visitNode(expression);
        }
    }

    public void visit(ICompoundCriteria criteria) {
        for (ICriteria criterion : criteria.getCriteria()) {
            visitNode(criterion);
        }
    }

    public void visit(INotCriteria criteria) {
        visitNode(criteria.getCriteria());
    }

    public void visit(ILimit limit) {
    }
}
