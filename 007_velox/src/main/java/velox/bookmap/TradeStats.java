package velox.bookmap;

/**
 * Volume weighted average price of the trades recorded so far.
 */
public final class TradeStats {
    private double priceVolume = 0.0;
    private long volume = 0L;

    public final synchronized void record(double price, int size) {
        priceVolume += price * size;
        volume += size;
    }

    public final synchronized TradeStats copy() {
        TradeStats result = new TradeStats();
        result.priceVolume = priceVolume;
        result.volume = volume;
        return result;
    }

    /**
     * Stats of the trades recorded since the given copy was taken.
     */
    public final synchronized TradeStats statsFor(TradeStats baseline) {
        TradeStats result = new TradeStats();
        result.priceVolume = priceVolume - baseline.priceVolume;
        result.volume = volume - baseline.volume;
        return result;
    }

    /**
     * NaN while no volume was recorded.
     */
    public final synchronized double value() {
        return volume == 0L ? Double.NaN : priceVolume / volume;
    }
}
