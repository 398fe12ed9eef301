/* Stand-in for the query engine's connector API: only what the Solr connector uses. */
package com.metamatrix.data.language;

import com.metamatrix.data.metadata.runtime.MetadataID;

public interface IElement extends IExpression {
    MetadataID getMetadataID();
}
