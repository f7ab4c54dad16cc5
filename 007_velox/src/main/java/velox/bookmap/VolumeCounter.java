/*
 * Pair of counters kept per price by OrderBook; copy gives an independent instance and toString
 * prints volume then count.
 */
package velox.bookmap;

public final class VolumeCounter
{
    public int volume = 0;
    public int count = 0;

    public final VolumeCounter copy() {
        VolumeCounter result = new VolumeCounter();
        result.volume = this.volume;
        result.count = this.count;
        return result;
    }

    @Override
    public final String toString() {
        return this.volume + " " + this.count;
    }
}
