/*
 * Shows an account summary table with one row per AccountMetric, a label column, one column per
 * currency and a total column. Values, rates and master-currency changes arrive through the
 * ValueCallback methods on any thread. Each one is handed to the Swing event thread as a small
 * Runnable (ValueUpdate, RateUpdate, TotalHeaderUpdate or RowVisibilityUpdate). That Runnable
 * edits the shared maps and table model held here. The total column is recomputed by recalcTotal
 * from valuesByMetric and rates.
 */
package velox.bookmap;

import java.awt.BorderLayout;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;

public final class AccountSummaryTab implements TabContributor, ValueCallback {
    private final JComponent panel;
    
    final JTable table;
    
    final DecimalFormat valueFormat;
    
    final DecimalFormat rateFormat;
    
    private final DefaultTableCellRenderer rightRenderer;
    
    /**
     * Conversion rate per currency name, written by RateUpdate on the event thread; a currency
     * with no entry here counts as rate 0 in the totals.
     */
    final HashMap<String, Double> rates;
    
    /**
     * Latest raw amount per currency for each metric; the constructor creates one inner map per
     * metric, so lookups by metric never return null.
     */
    final HashMap<AccountMetric, HashMap<String, Double>> valuesByMetric;
    
    /**
     * Starts true; acceptName sets it false when the master currency is null, which sends values
     * straight into the total column.
     */
    boolean hasCurrency;
    
    public AccountSummaryTab(final CallbackRegistry bus) {
        this.rates = new HashMap<>();
        this.valuesByMetric = new HashMap<>();
        this.hasCurrency = true;
        this.panel = new JPanel();
        this.valueFormat = new DecimalFormat();
        this.rateFormat = new DecimalFormat();
        this.rightRenderer = new DefaultTableCellRenderer();
        // Column 0 holds the metric labels and column 1 starts as the total; ValueUpdate appends
        // one column per currency.
        this.table = new JTable(new SummaryTableModel(this));
        this.table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        AccountMetric[] values;
        for (int length = (values = AccountMetric.values()).length, i = 0; i < length; ++i) {
            final AccountMetric metric = values[i];
            this.valuesByMetric.put(metric, new HashMap<>());
        }
        this.fitColumns();
        this.valueFormat.setMinimumFractionDigits(2);
        this.valueFormat.setMaximumFractionDigits(2);
        this.rateFormat.setMinimumFractionDigits(2);
        this.rateFormat.setMaximumFractionDigits(6);
        this.rightRenderer.setHorizontalAlignment(SwingConstants.RIGHT);
        this.table.getTableHeader().setReorderingAllowed(false);
        this.panel.setLayout(new BorderLayout());
        this.panel.add(new JScrollPane(this.table), BorderLayout.CENTER);
        bus.addValueCallback(this);
    }
    
    /**
     * Column 0 gets 180 pixels, and every later column gets 130 pixels and right alignment;
     * ValueUpdate calls this again after adding a column so the rebuilt columns are laid out the
     * same way.
     */
    void fitColumns() {
        this.table.getColumnModel().getColumn(0).setPreferredWidth(180);
        for (int i = 1; i < this.table.getColumnModel().getColumnCount(); ++i) {
            this.table.getColumnModel().getColumn(i).setPreferredWidth(130);
            this.table.getColumnModel().getColumn(i).setCellRenderer(this.rightRenderer);
        }
    }
    
    @Override
    public final void addTab(final JTabbedPane tabs) {
        tabs.addTab("Account Summary", this.panel);
    }
    
    @Override
    public final void acceptPriced(final AccountMetric metric, final String masterCurrency,
            final double amount) {
        SwingUtilities.invokeLater(new ValueUpdate(this, masterCurrency, metric, amount));
    }
    
    // Sums all currency values of the metric, converted with the known rates, into the total column
    void recalcTotal(final AccountMetric metric) {
        // Example: USD 100 at rate 1.0 plus EUR 50 with no rate yet gives 100 + 50 × 0 = 100.00.
        // An empty map leaves isValid false, so the cell is cleared to null.
        final HashMap<String, Double> metricValues = this.valuesByMetric.get(metric);
        double totalAmount = 0.0;
        boolean isValid = false;
        for (final Map.Entry<String, Double> currency : metricValues.entrySet()) {
            final double amount = currency.getValue();
            final String currencySymbol = currency.getKey();
            final Double costFraction = this.rates.get(currencySymbol);
            final Double costValue = (costFraction == null) ? Double.valueOf(0.0d)
                    : costFraction;
            totalAmount += amount * costValue;
            isValid = true;
        }
        // The model row equals the metric ordinal, and model column 1 stays the total even after
        // the view moves it last.
        final int metricIndex = metric.ordinal();
        final Double valueToSet = isValid ? totalAmount : null;
        final String textValue = (valueToSet == null) ? null
                : this.valueFormat.format(valueToSet);
        this.table.getModel().setValueAt(textValue, metricIndex, 1);
    }
    
    @Override
    public final void acceptName(final String currency) {
        // A null currency hides the currency rate row, because RowVisibilityUpdate adds the row to
        // hiddenRows on a false flag; a non-null currency shows the row.
        this.hasCurrency = (currency != null);
        this.acceptFlag(AccountMetric.currencyRate, this.hasCurrency);
        SwingUtilities.invokeLater(new TotalHeaderUpdate(this, currency));
    }
    
    @Override
    public final void acceptNamedValue(final String symbol, final double rate) {
        SwingUtilities.invokeLater(new RateUpdate(this, symbol, rate));
    }
    
    @Override
    public final void acceptFlag(final AccountMetric metric, final boolean enabled) {
        SwingUtilities.invokeLater(new RowVisibilityUpdate(this, metric, enabled));
    }
}
