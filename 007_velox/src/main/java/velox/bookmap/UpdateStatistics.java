/*
 * Per-symbol update counters, created on demand, for `bba` and depth updates split by side.
 * `printSummary` writes per-symbol and grand totals to standard output.
 */
package velox.bookmap;

import java.util.HashMap;
import java.util.Map;

public final class UpdateStatistics {

    private HashMap<String, SymbolStats> statsBySymbol = new HashMap<String, SymbolStats>();

    /**
     * Creates and stores counters on first use, so even a lookup makes the symbol appear in the
     * summary.
     */
    public SymbolStats getStats(String instrument) {
        SymbolStats s = statsBySymbol.get(instrument);
        if (s == null) {
            s = new SymbolStats();
            statsBySymbol.put(instrument, s);
        }
        return s;
    }

    public final void countBba(String instrument, int side) {
        SymbolStats s = getStats(instrument);
        // Side 1 counts as a buy and -1 as a sell. Any other value, including 0, throws, so
        // `unknown` is never incremented here.
        switch (side) {
            case -1:
                s.bba.sells++;
                break;
            case 1:
                s.bba.buys++;
                break;
            default:
                throw new UnsupportedOperationException("unsupported side: " + side);
        }
    }

    public final void countDepth(String instrument, int side) {
        SymbolStats s = getStats(instrument);
        switch (side) {
            case -1:
                s.depth.sells++;
                break;
            case 1:
                s.depth.buys++;
                break;
            default:
                throw new UnsupportedOperationException("unsupported side: " + side);
        }
    }

    public final void printSummary() {
        int aggregate = 0;
        for (Map.Entry<String, SymbolStats> entry : statsBySymbol.entrySet()) {
            SymbolStats s = entry.getValue();
            // Adds all three groups, including `unknown`. For example, 3 `bba` buys and 2 depth
            // sells give 5.
            int symbolTot = s.trades.total() + s.bba.total() + s.depth.total();
            aggregate += symbolTot;
            // Symbols print in `HashMap` order, which is unspecified.
            System.out.println(entry.getKey() + " total data updates: " + symbolTot);
            System.out.print("BBA: ");
            s.bba.print();
            System.out.println();
            System.out.print("Depth: ");
            s.depth.print();
            System.out.println();
            System.out.print("Trades: ");
            s.trades.print();
            System.out.println();
        }
        // Grand total over all symbols printed above.
        System.out.println("Tot: " + aggregate);
    }
}
