package velox.bookmap;

/**
 * Running per-currency sums of the statement balances.
 */
final class DepthTotals {
    double bidTotal;
    double askTotal;
    double bidMax;
    double askMax;
}
