/*
 * Holds three `SideCounts` for one symbol: trades, `bba` and depth.
 */
package velox.bookmap;

public final class SymbolStats {

    public SideCounts trades = new SideCounts();
    SideCounts bba = new SideCounts();
    SideCounts depth = new SideCounts();

    SymbolStats() {
    }

}
