/*
 * Mean of the values added so far, or 0 before any value is added.
 */
package velox.bookmap;

public final class RunningAverage {
    private double sum = 0.0D;
    private int count = 0;

    RunningAverage() {
    }

    final void add(double value) {
        this.sum += value;
        ++this.count;
    }

    public final double getAverage() {
        return this.count == 0?0.0D:this.sum / (double)this.count;
    }
}
