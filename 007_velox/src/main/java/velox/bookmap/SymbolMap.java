/*
 * Holds AggregationVariants keyed by string, kept in sorted key order by the TreeMap.
 */
package velox.bookmap;

import java.util.TreeMap;

public final class SymbolMap {

    public TreeMap<String, AggregationVariants> entries;

    SymbolMap() {
        this.entries = new TreeMap();
    }
}
