/*
 * Maps an aggregation flag to the full source key string, with at most one key for each flag.
 */
package velox.bookmap;

import java.util.TreeMap;

public final class AggregationVariants
{
    public TreeMap<Boolean, String> linesByAggregation;

    AggregationVariants() {
        linesByAggregation = new TreeMap<>();
    }
}
