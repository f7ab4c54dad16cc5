/*
 * Holds the results filled in by OrderManager.computePosition. formatPnl formats through the
 * manager's formatValue using this summary's netQty, so netQty must be set first.
 */
package velox.bookmap;

public final class PositionSummary {

    public int netQty;
    public double totalPnl;
    public int totalQty;
    public int longQty;
    public int shortQty;
    public String formattedPnl;
    private OrderManager manager;

    public PositionSummary(OrderManager manager) {
        this.manager = manager;
        this.netQty = 0;
        this.totalPnl = 0.0;
        this.totalQty = 0;
        this.longQty = 0;
        this.shortQty = 0;
        this.formattedPnl = "--";
    }

    final void formatPnl(double value) {
        this.formattedPnl = this.manager.formatValue(value, this.netQty);
    }
}
