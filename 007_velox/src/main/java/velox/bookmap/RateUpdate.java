/*
 * Stores one currency's rate on the event thread, recomputes every metric total, and shows the
 * rate in that currency's column of the currency rate row.
 */
package velox.bookmap;

import javax.swing.table.DefaultTableModel;

final class RateUpdate implements Runnable {
    private String currency;
    
    private double rate;
    
    private AccountSummaryTab owner;
    
    RateUpdate(final AccountSummaryTab owner, final String currency, final double rate) {
        this.owner = owner;
        this.currency = currency;
        this.rate = rate;
    }
    
    @Override
    public final void run() {
        this.owner.rates.put(this.currency, Double.valueOf(this.rate));
        for (final AccountMetric metric : AccountMetric.values()) {
            this.owner.recalcTotal(metric);
        }
        final DefaultTableModel rateModel = (DefaultTableModel) this.owner.table.getModel();
        final Double rate = this.owner.rates.get(this.currency);
        final int rateColumn = rateModel.findColumn(this.currency);
        // If the currency has no column yet, the rate stays only in rates, and ValueUpdate writes
        // it when it adds the column. With 2 to 6 fraction digits, 1.5 shows as 1.50 and 1.0845 as
        // 1.0845.
        if (rateColumn != -1) {
            final String text = (rate == null) ? null : this.owner.rateFormat.format(rate);
            this.owner.table.getModel().setValueAt(text, AccountMetric.currencyRate.ordinal(),
                    rateColumn);
        }
    }
}
