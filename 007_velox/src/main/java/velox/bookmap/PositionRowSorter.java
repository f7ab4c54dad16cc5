/*
 * Sorts PositionTableModel rows with TableRowSorter's default per-column comparators.
 */
package velox.bookmap;

import javax.swing.table.TableRowSorter;

/**
 * jtable sorter, applied to PositionTableModel
 */
final class PositionRowSorter extends TableRowSorter<PositionTableModel> {
    public PositionRowSorter(final OpenPositionsPanel tab, final PositionTableModel model) {
        super(model);
    }
}
