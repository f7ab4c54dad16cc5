/*
 * Sorts the rows of a DataTableModel with TableRowSorter's default per-column comparators.
 */
package velox.bookmap;

import javax.swing.table.TableRowSorter;

/**
 * jtable sorter, applied to DataTableModel
 */
final class DataRowSorter extends TableRowSorter<DataTableModel> {
    public DataRowSorter(final CancelledOrdersTab e1, final DataTableModel e2) {
        super(e2);
    }
}
