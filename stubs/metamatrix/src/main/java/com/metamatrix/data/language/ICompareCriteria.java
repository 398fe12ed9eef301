/* Stand-in for the query engine's connector API: only what the Solr connector uses. */
package com.metamatrix.data.language;

public interface ICompareCriteria extends ICriteria {
    int EQ = 0;
    int NE = 1;
    int LT = 2;
    int GT = 3;
    int LE = 4;
    int GE = 5;

    int getOperator();
    IExpression getLeftExpression();
    IExpression getRightExpression();
}
