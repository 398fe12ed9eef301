/*
 * Reports to the query engine which query features the Solr connector can push down. True answers
 * cover AND, OR and NOT combinations, equality, IN and LIKE criteria, and row limit and offset;
 * these are the constructs SolrHierarchyVisitor turns into query text and SyncQueryExecution turns
 * into paging. Aggregates, joins, ordering, functions, subqueries and every other comparison
 * operator answer false. The one piece of state is the IN list size limit, which defaults to 1000
 * and can be changed through its setter.
 */
package com.dorvitec.metamatrix.solr;

import com.metamatrix.data.api.ConnectorCapabilities;

import java.util.List;

public class SolrCapabilities implements ConnectorCapabilities {

    /* (non-Javadoc)
     * @see com.metamatrix.data.api.ConnectorCapabilities#getSupportedFunctions()
     */
    public List getSupportedFunctions() {
        // Returns null, so no function list is offered; supportsScalarFunctions below also answers
        // false.
        return null;
    }

    public int getCapabilitiesScope() {
        return 0;
    }
    
    public boolean supportsAggregates() {
        return false;
    }

    public boolean supportsAggregatesAvg() {
        return false;
    }

    public boolean supportsAggregatesCount() {
        return false;
    }

    public boolean supportsAggregatesCountStar() {
        return false;
    }

    public boolean supportsAggregatesDistinct() {
        return false;
    }

    public boolean supportsAggregatesMax() {
        return false;
    }

    public boolean supportsAggregatesMin() {
        return false;
    }

    public boolean supportsAggregatesSum() {
        return false;
    }

    public boolean supportsAliasedGroup() {
        return false;
    }

    /**
     * AND, OR and NOT are claimed because the visitor writes compound and negated criteria into
     * the Solr query string with parentheses and prefixes.
     */
    public boolean supportsAndCriteria() {
        return true;
    }

    public boolean supportsBetweenCriteria() {
        return false;
    }

    public boolean supportsCaseExpressions() {
        return false;
    }

    public boolean supportsCompareCriteria() {
        return true;
    }

    /**
     * Equality is the only comparison claimed, since processCompareCriteria throws for any other
     * operator.
     */
    public boolean supportsCompareCriteriaEquals() {
        return true;
    }

    public boolean supportsCompareCriteriaGreaterThan() {
        return false;
    }

    public boolean supportsCompareCriteriaGreaterThanOrEqual() {
        return false;
    }

    public boolean supportsCompareCriteriaLessThan() {
        return false;
    }

    public boolean supportsCompareCriteriaLessThanOrEqual() {
        return false;
    }

    public boolean supportsCompareCriteriaNotEquals() {
        return false;
    }

    public boolean supportsCorrelatedSubqueries() {
        return false;
    }

    public boolean supportsCriteria() {
        return true;
    }

    public boolean supportsExecutionMode(int executionMode) {
        // Only mode 0 is accepted; every other mode answers false.
        if (executionMode == 0) {
            return true;
        }
        return false;
    }

    public boolean supportsExistsCriteria() {
        return false;
    }

    public boolean supportsFullOuterJoins() {
        return false;
    }

    public boolean supportsFunctionsInGroupBy() {
        return false;
    }

    /**
     * IN is claimed because the visitor expands it into a parenthesised OR of equality terms, one
     * per value.
     */
    public boolean supportsInCriteria() {
        return true;
    }

    public boolean supportsInCriteriaSubquery() {
        return false;
    }

    public boolean supportsInlineViews() {
        return false;
    }

    public boolean supportsIsNullCriteria() {
        return false;
    }

    public boolean supportsJoins() {
        return false;
    }

    /**
     * LIKE is claimed because the visitor converts % and _ into Solr wildcards. No handling of an
     * escape character exists there, so that capability answers false.
     */
    public boolean supportsLikeCriteria() {
        return true;
    }

    public boolean supportsLikeCriteriaEscapeCharacter() {
        return false;
    }

    public boolean supportsNotCriteria() {
        return true;
    }

    public boolean supportsOrCriteria() {
        return true;
    }

    public boolean supportsOrderBy() {
        return false;
    }

    public boolean supportsOrderByInInlineViews() {
        return false;
    }

    public boolean supportsOuterJoins() {
        return false;
    }

    public boolean supportsQuantifiedCompareCriteria() {
        return false;
    }

    public boolean supportsQuantifiedCompareCriteriaAll() {
        return false;
    }

    public boolean supportsQuantifiedCompareCriteriaSome() {
        return false;
    }

    /**
     * Limit and offset are claimed because SyncQueryExecution maps them onto the rows and start
     * settings of the Solr request.
     */
    public boolean supportsRowLimit() {
        return true;
    }

    public boolean supportsRowOffset() {
        return true;
    }

    public boolean supportsScalarFunctions() {
        return false;
    }

    public boolean supportsScalarSubqueries() {
        return false;
    }

    public boolean supportsSearchedCaseExpressions() {
        return false;
    }

    public boolean supportsSelectDistinct() {
        return false;
    }

    public boolean supportsSelectLiterals() {
        return false;
    }

    public boolean supportsSelfJoins() {
        return false;
    }

    public boolean supportsUnionOrderBy() {
        return false;
    }

    public boolean supportsUnions() {
        return false;
    }

    public boolean supportsXATransactions() {
        return false;
    }

    /**
     * Bounds how many values an IN list may carry, since each value becomes its own OR term in the
     * query string.
     */
    private int maxInCriteriaSize = 1000;

    public int getMaxInCriteriaSize() {
        return maxInCriteriaSize;
    }

    public void setMaxInCriteria(int maxCriteriaSize) {
        this.maxInCriteriaSize = maxCriteriaSize;
    }
}
