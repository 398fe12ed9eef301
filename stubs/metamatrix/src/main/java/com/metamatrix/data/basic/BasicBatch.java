/* Stand-in for the query engine's connector API: only what the Solr connector uses. */
package com.metamatrix.data.basic;

import com.metamatrix.data.api.Batch;

import java.util.ArrayList;
import java.util.List;

public class BasicBatch implements Batch {
    private List<List> rows = new ArrayList<List>();
    private boolean last;

    public void addRow(List row) {
        rows.add(row);
    }

    public void setLast() {
        last = true;
    }

    public List<List> getRows() {
        return rows;
    }

    public boolean isLast() {
        return last;
    }
}
