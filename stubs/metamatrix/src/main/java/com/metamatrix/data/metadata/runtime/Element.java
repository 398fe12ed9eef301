/* Stand-in for the query engine's connector API: only what the Solr connector uses. */
package com.metamatrix.data.metadata.runtime;

/** A modelled column and the name it has in the source. */
public class Element {
    private MetadataID metadataID;
    private String nameInSource;

    public Element(MetadataID metadataID, String nameInSource) {
        this.metadataID = metadataID;
        this.nameInSource = nameInSource;
    }

    public MetadataID getMetadataID() {
        return metadataID;
    }

    public String getNameInSource() {
        return nameInSource;
    }
}
