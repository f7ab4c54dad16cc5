/*
 * Relabels the total column with the master currency, or clears the label when there is none, then
 * recomputes every metric total.
 */
package velox.bookmap;

final class TotalHeaderUpdate implements Runnable {
    private String currency;
    
    private AccountSummaryTab owner;
    
    TotalHeaderUpdate(final AccountSummaryTab owner, final String currency) {
        this.owner = owner;
        this.currency = currency;
    }
    
    @Override
    public final void run() {
        final String header = this.owner.hasCurrency
                ? String.format("Total (%s)", this.currency) : "";
        // The last view column is the total, because ValueUpdate moves it there each time a
        // currency column is added.
        this.owner.table.getColumnModel()
                .getColumn(this.owner.table.getColumnCount() - 1)
                .setHeaderValue(header);
        for (final AccountMetric metric : AccountMetric.values()) {
            this.owner.recalcTotal(metric);
        }
    }
}
