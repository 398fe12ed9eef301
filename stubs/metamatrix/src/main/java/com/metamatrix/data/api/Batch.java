/* Stand-in for the query engine's connector API: only what the Solr connector uses. */
package com.metamatrix.data.api;

import java.util.List;

public interface Batch {
    void addRow(List row);
    void setLast();
    List<List> getRows();
    boolean isLast();
}
