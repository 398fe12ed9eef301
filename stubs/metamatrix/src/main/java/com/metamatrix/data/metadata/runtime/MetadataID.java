/* Stand-in for the query engine's connector API: only what the Solr connector uses. */
package com.metamatrix.data.metadata.runtime;

/** Identifies a modelled object; the same instance is used wherever the object is referred to. */
public class MetadataID {
    private String name;

    public MetadataID(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
