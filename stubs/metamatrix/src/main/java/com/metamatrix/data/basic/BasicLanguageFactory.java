/* Stand-in for the query engine's connector API: only what the Solr connector uses. */
package com.metamatrix.data.basic;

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
import com.metamatrix.data.language.IQuery;
import com.metamatrix.data.language.ISelectSymbol;
import com.metamatrix.data.metadata.runtime.MetadataID;
import com.metamatrix.data.visitor.framework.HierarchyVisitor;

import java.util.List;

/** Builds the language objects that the engine hands to a connector as a parsed query. */
public class BasicLanguageFactory {

    public static IQuery createQuery(final List<ISelectSymbol> select, final ICriteria where, final ILimit limit) {
        return new IQuery() {
            public List<ISelectSymbol> getSelectSymbols() { return select; }
            public ICriteria getWhere() { return where; }
            public ILimit getLimit() { return limit; }
            public void acceptVisitor(HierarchyVisitor visitor) { visitor.visit(this); }
        };
    }

    public static ISelectSymbol createSelectSymbol(final IExpression expression) {
        return new ISelectSymbol() {
            public IExpression getExpression() { return expression; }
            public void acceptVisitor(HierarchyVisitor visitor) { visitor.visit(this); }
        };
    }

    public static IElement createElement(final MetadataID metadataID, final Class type) {
        return new IElement() {
            public MetadataID getMetadataID() { return metadataID; }
            public Class getType() { return type; }
            public void acceptVisitor(HierarchyVisitor visitor) { visitor.visit(this); }
        };
    }

    public static ILiteral createLiteral(final Object value, final Class type) {
        return new ILiteral() {
            public Object getValue() { return value; }
            public Class getType() { return type; }
            public void acceptVisitor(HierarchyVisitor visitor) { visitor.visit(this); }
        };
    }

    public static ICompareCriteria createCompareCriteria(final int operator, final IExpression left, final IExpression right) {
        return new ICompareCriteria() {
            public int getOperator() { return operator; }
            public IExpression getLeftExpression() { return left; }
            public IExpression getRightExpression() { return right; }
            public void acceptVisitor(HierarchyVisitor visitor) { visitor.visit(this); }
        };
    }

    public static ILikeCriteria createLikeCriteria(final IExpression left, final IExpression right, final boolean negated) {
        return new ILikeCriteria() {
            public IExpression getLeftExpression() { return left; }
            public IExpression getRightExpression() { return right; }
            public boolean isNegated() { return negated; }
            public void acceptVisitor(HierarchyVisitor visitor) { visitor.visit(this); }
        };
    }

    public static IInCriteria createInCriteria(final IExpression left, final List<IExpression> right, final boolean negated) {
        return new IInCriteria() {
            public IExpression getLeftExpression() { return left; }
            public List<IExpression> getRightExpressions() { return right; }
            public boolean isNegated() { return negated; }
            public void acceptVisitor(HierarchyVisitor visitor) { visitor.visit(this); }
        };
    }

    public static ICompoundCriteria createCompoundCriteria(final int operator, final List<ICriteria> criteria) {
        return new ICompoundCriteria() {
            public int getOperator() { return operator; }
            public List<ICriteria> getCriteria() { return criteria; }
            public void acceptVisitor(HierarchyVisitor visitor) { visitor.visit(this); }
        };
    }

    public static INotCriteria createNotCriteria(final ICriteria criteria) {
        return new INotCriteria() {
            public ICriteria getCriteria() { return criteria; }
            public void acceptVisitor(HierarchyVisitor visitor) { visitor.visit(this); }
        };
    }

    public static ILimit createLimit(final Integer rowLimit, final Integer rowOffset) {
        return new ILimit() {
            public Integer getRowLimit() { return rowLimit; }
            public Integer getRowOffset() { return rowOffset; }
            public void acceptVisitor(HierarchyVisitor visitor) { visitor.visit(this); }
        };
    }
}
