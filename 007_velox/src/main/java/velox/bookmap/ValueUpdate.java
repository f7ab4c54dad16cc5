/*
 * Runs on the event thread and writes one metric amount for one currency into the summary table.
 * The first time a currency is seen, it creates that currency's column. It then records the amount
 * in valuesByMetric and refreshes that metric's total.
 */
package velox.bookmap;

import javax.swing.table.DefaultTableModel;

final class ValueUpdate implements Runnable {
    private String column;
    
    private AccountMetric metric;
    
    private double value;
    
    private AccountSummaryTab owner;
    
    ValueUpdate(final AccountSummaryTab owner, final String currency, final AccountMetric metric, final double value) {
        this.owner = owner;
        this.column = currency;
        this.metric = metric;
        this.value = value;
    }
    
    @Override
    public final void run() {
        final SummaryTableModel model = (SummaryTableModel) this.owner.table.getModel();
        // Without a master currency the amount goes straight into model column 1, the total
        // column, and no total is recomputed.
        int col = 1;
        if (this.owner.hasCurrency) {
            col = model.findColumn(this.column);
            if (col == -1) {
                // New currency: add its column and keep the total column last
                model.addColumn(this.column);
                col = model.findColumn(this.column);
                final int lastIndex = this.owner.table.getColumnModel().getColumnCount() - 1;
                // Adding a column rebuilds the view columns in model order, where the total sits
                // at index 1 and the new currency is appended after it. Moving index 1 to the end
                // puts the total last, and fitColumns reapplies the widths and renderers.
                this.owner.table.getColumnModel().moveColumn(1, lastIndex);
                this.owner.fitColumns();
                // Writes any rate already received for this currency into its new column, since
                // RateUpdate skipped it while the column did not exist.
                final DefaultTableModel rateModel = (DefaultTableModel) this.owner.table.getModel();
                final Double rate = this.owner.rates.get(this.column);
                final int rateColumn = rateModel.findColumn(this.column);
                if (rateColumn != -1) {
                    final String text = (rate == null) ? null
                            : this.owner.rateFormat.format(rate);
                    this.owner.table.getModel().setValueAt(text, AccountMetric.currencyRate.ordinal(),
                            rateColumn);
                }
            }
        }
        // Example: an amount of 1234.5 shows as 1,234.50 in the currency column, or in the total
        // column when there is no master currency.
        model.setValueAt(this.owner.valueFormat.format(this.value), this.metric.ordinal(), col);
        this.owner.valuesByMetric.get(this.metric).put(this.column, Double.valueOf(this.value));
        if (this.owner.hasCurrency) {
            this.owner.recalcTotal(this.metric);
        }
    }
}
