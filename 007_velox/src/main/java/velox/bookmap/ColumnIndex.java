package velox.bookmap;

/**
 * 1-based columns of the position summary legend, in PositionSummaryPanel order.
 */
final class ColumnIndex {
    static final int NET_QTY = 1;
    static final int PNL_TEXT = 2;
    static final int LONG_QTY = 3;
    static final int SHORT_QTY = 4;
    static final int TOTAL_QTY = 5;
    static final int TOTAL_PNL = 6;
}
