/* Stand-in for the query engine's connector API: only what the Solr connector uses. */
package com.metamatrix.data.api;

import java.util.List;

/** What the engine may push down to a connector; the engine reads it through this interface. */
public interface ConnectorCapabilities {
    List getSupportedFunctions();
    int getCapabilitiesScope();
    boolean supportsAggregates();
    boolean supportsAggregatesAvg();
    boolean supportsAggregatesCount();
    boolean supportsAggregatesCountStar();
    boolean supportsAggregatesDistinct();
    boolean supportsAggregatesMax();
    boolean supportsAggregatesMin();
    boolean supportsAggregatesSum();
    boolean supportsAliasedGroup();
    boolean supportsAndCriteria();
    boolean supportsBetweenCriteria();
    boolean supportsCaseExpressions();
    boolean supportsCompareCriteria();
    boolean supportsCompareCriteriaEquals();
    boolean supportsCompareCriteriaGreaterThan();
    boolean supportsCompareCriteriaGreaterThanOrEqual();
    boolean supportsCompareCriteriaLessThan();
    boolean supportsCompareCriteriaLessThanOrEqual();
    boolean supportsCompareCriteriaNotEquals();
    boolean supportsCorrelatedSubqueries();
    boolean supportsCriteria();
    boolean supportsExecutionMode(int executionMode);
    boolean supportsExistsCriteria();
    boolean supportsFullOuterJoins();
    boolean supportsFunctionsInGroupBy();
    boolean supportsInCriteria();
    boolean supportsInCriteriaSubquery();
    boolean supportsInlineViews();
    boolean supportsIsNullCriteria();
    boolean supportsJoins();
    boolean supportsLikeCriteria();
    boolean supportsLikeCriteriaEscapeCharacter();
    boolean supportsNotCriteria();
    boolean supportsOrCriteria();
    boolean supportsOrderBy();
    boolean supportsOrderByInInlineViews();
    boolean supportsOuterJoins();
    boolean supportsQuantifiedCompareCriteria();
    boolean supportsQuantifiedCompareCriteriaAll();
    boolean supportsQuantifiedCompareCriteriaSome();
    boolean supportsRowLimit();
    boolean supportsRowOffset();
    boolean supportsScalarFunctions();
    boolean supportsScalarSubqueries();
    boolean supportsSearchedCaseExpressions();
    boolean supportsSelectDistinct();
    boolean supportsSelectLiterals();
    boolean supportsSelfJoins();
    boolean supportsUnionOrderBy();
    boolean supportsUnions();
    boolean supportsXATransactions();
    int getMaxInCriteriaSize();
}
