/*
 * Serves a list of OrderRecord rows to a JTable. Column count and names come from the shared
 * TableColumnModel's header values, and each cell comes from the owning CancelledOrdersTab's
 * columnSpecs entry at the same index, so that array must line up with the column model. Every
 * read of rows is synchronized on the list itself.
 */
package velox.bookmap;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

/**
 * Table model backed by a list of rows; cell values come from the owner's column specs.
 */
final class DataTableModel extends AbstractTableModel {
    /**
     * Lock on this list when changing it, as the getters here do.
     */
    final List<OrderRecord> rows = new ArrayList<OrderRecord>();
    private TableColumnModel columnModel;
    private CancelledOrdersTab owner;

    public DataTableModel(final CancelledOrdersTab e1, final TableColumnModel e2) {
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
        synchronized(this.rows) {
            return this.rows.size();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final Object getValueAt(final int row, final int col) {
        Object ret;
        synchronized(this.rows) {
            // A row past the end of the list throws IndexOutOfBoundsException from ArrayList.get.
            ret = this.owner.columnSpecs[col].getValue(this.rows.get(row));
        }
        return ret;
    }
}
