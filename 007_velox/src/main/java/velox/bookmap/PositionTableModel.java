/*
 * Serves open-position rows to the JTable, taking column names from the shared column model's
 * headers and cell values from the owner's PositionColumn at the same index.
 */
package velox.bookmap;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

/**
 * Table model of the open positions; cell values come from the owner's column specs.
 */
final class PositionTableModel extends AbstractTableModel {
    /**
     * The position tasks edit this list on the Swing event thread while holding its own lock.
     */
    List<OrderData> rows = new ArrayList<OrderData>();
    private TableColumnModel columnModel;
    private OpenPositionsPanel owner;

    public PositionTableModel(final OpenPositionsPanel e1, final TableColumnModel e2) {
        this.owner = e1;
        this.columnModel = e2;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String getColumnName(final int col) {
        return this.columnModel.getColumn(col).getHeaderValue().toString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int getColumnCount() {
        return this.columnModel.getColumnCount();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int getRowCount() {
        return this.rows.size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final Object getValueAt(final int row, final int col) {
        // A negative column returns the whole OrderData instead of one cell value.
        if (col < 0) { // entire row
            return this.rows.get(row);
        }
        return this.owner.columns[col].getValue(this.rows.get(row));
    }

}
