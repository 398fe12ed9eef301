/* Stand-in for the query engine's connector API: only what the Solr connector uses. */
package com.metamatrix.data.language;

import com.metamatrix.data.visitor.framework.HierarchyVisitor;

public interface ILanguageObject {
    /** Calls the visitor's visit overload for this object's own type. */
    void acceptVisitor(HierarchyVisitor visitor);
}
