package velox.bookmap;

import java.math.BigDecimal;
import java.util.TreeSet;

/**
 * Price samples of one symbol, from which its tick size is detected as the largest step that
 * divides every sampled price.
 */
final class TickSizeHelper
{
    /**
     * Distinct sampled prices, in ascending order.
     */
    final TreeSet<Double> prices = new TreeSet<Double>();
    /**
     * Number of decimals the detected step is rounded to.
     */
    int size = 0;
    final long creationTime = NanoClock.currentNanos();

    /**
     * Decimals of the shortest form of the price: 12.25 gives 2 and 12.0 gives 0.
     */
    static int getPrecision(double price)
    {
        return Math.max(0, BigDecimal.valueOf(price).stripTrailingZeros().scale());
    }

    /**
     * Greatest common step of the two values counted in units of minSize: 100.25 and 0.5 with
     * minSize 0.01 give 0.25.
     */
    double findCommonStep(double price, double step, double minSize)
    {
        long a = Math.round(price / minSize);
        long b = Math.round(step / minSize);
        while (b != 0)
        {
            long r = a % b;
            a = b;
            b = r;
        }
        return (double) a / Math.round(1 / minSize);
    }
}
