/* Stand-in for the query engine's connector API: only what the Solr connector uses. */
package com.metamatrix.data.metadata.runtime;

import com.metamatrix.data.exception.ConnectorException;

import java.util.HashMap;
import java.util.Map;

/** The model as the engine hands it to a connector: the engine adds its elements, the connector looks them up. */
public class RuntimeMetadata {
    private Map<MetadataID, Element> elements = new HashMap<MetadataID, Element>();

    public void addElement(Element element) {
        elements.put(element.getMetadataID(), element);
    }

    public Element getObject(MetadataID id) throws ConnectorException {
        Element element = elements.get(id);
        if (element == null) {
            throw new ConnectorException("No metadata object for ID " + (id == null ? null : id.getName()));
        }
        return element;
    }
}
