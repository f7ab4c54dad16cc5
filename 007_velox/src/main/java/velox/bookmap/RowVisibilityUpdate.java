/*
 * Shows or hides one summary row on the event thread by editing the model's hiddenRows set of
 * metric ordinals.
 */
package velox.bookmap;

final class RowVisibilityUpdate implements Runnable {
    private AccountMetric metric;
    
    private boolean hidden;
    
    private AccountSummaryTab owner;
    
    RowVisibilityUpdate(final AccountSummaryTab owner, final AccountMetric metric, final boolean hidden) {
        this.owner = owner;
        this.metric = metric;
        this.hidden = hidden;
    }
    
    @Override
    public final void run() {
        final SummaryTableModel model = (SummaryTableModel) this.owner.table.getModel();
        final AccountMetric target = this.metric;
        boolean changed = false;
        // A true flag removes the row from hiddenRows, which shows it; false adds it, which hides
        // it. The table is refreshed only when the set actually changed, so a repeated flag does
        // nothing.
        if (this.hidden) {
            changed = model.hiddenRows.remove(target.ordinal());
        }
        else {
            changed = model.hiddenRows.add(target.ordinal());
        }
        if (changed) {
            model.fireTableDataChanged();
        }
    }
}
