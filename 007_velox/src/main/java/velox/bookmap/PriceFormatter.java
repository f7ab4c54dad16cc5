package velox.bookmap;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Plain price labels. precision is ticks per unit (round(1 / tickValue)), so 4 gives two
 * decimals (100.25) and 1 gives none.
 */
public final class PriceFormatter {

    public static String format(String symbol, double price, int precision) {
        if (Double.isNaN(price) || Double.isInfinite(price)) {
            return Double.toString(price);
        }
        int digits = 0;
        if (precision > 1) {
            // fewest decimals that show every tick exactly, at most ten
            BigDecimal tick = BigDecimal.ONE.divide(BigDecimal.valueOf(precision), 10, RoundingMode.HALF_UP);
            digits = Math.max(0, tick.stripTrailingZeros().scale());
        }
        return BigDecimal.valueOf(price).setScale(digits, RoundingMode.HALF_UP).toPlainString();
    }
}
