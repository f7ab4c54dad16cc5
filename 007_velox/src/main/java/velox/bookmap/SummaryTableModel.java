package velox.bookmap;

import java.util.HashSet;

import javax.swing.table.DefaultTableModel;

/**
 * Read-only model with a blank label column and a Total column, one row per metric. Hidden metric
 * rows are left out of the row count.
 */
final class SummaryTableModel extends DefaultTableModel {
    HashSet<Integer> hiddenRows;
    
    public SummaryTableModel(final AccountSummaryTab owner) {
        super(new String[] { "", "Total" }, AccountMetric.values().length);
        this.hiddenRows = new HashSet<Integer>();
    }
    
    @Override
    public final boolean isCellEditable(final int row, final int column) {
        return false;
    }
    
    @Override
    public final Object getValueAt(int row, final int column) {
        // Map the visible row to the model row by skipping hidden rows
        for (int i = 0; i <= row; ++i) {
            if (this.hiddenRows.contains(i)) {
                ++row;
            }
        }
        // Labels come from the metric and are not stored in the model.
        if (column == 0) {
            return AccountMetric.values()[row].label();
        }
        return super.getValueAt(row, column);
    }
    
    @Override
    public final int getRowCount() {
        // May be called by the super constructor before the field is set
        if (this.hiddenRows == null) {
            this.hiddenRows = new HashSet<>();
        }
        return super.getRowCount() - this.hiddenRows.size();
    }
}
