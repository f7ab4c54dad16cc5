/*
 * Swing table model whose rows are `Binding` objects that `ExecutionUpdater` adds or replaces. The
 * column name and count come from the shared column model, and each cell is computed by the
 * matching `ExecutionColumn`.
 */
package velox.bookmap;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

final class ExecutionTableModel extends AbstractTableModel {

    private ExecutionsPanel panel;
    private final TableColumnModel columnModel;
    /**
     * `ExecutionUpdater` changes this list while synchronized on it, then fires a data-changed
     * event.
     */
    final List<Binding> rows = new ArrayList<Binding>();

    public ExecutionTableModel(ExecutionsPanel panel, TableColumnModel columnModel) {
        super();
        this.columnModel = columnModel;
        this.panel = panel;
    }

    @Override
    public final String getColumnName(int column) {
        return columnModel.getColumn(column).getHeaderValue().toString();
    }

    @Override
    public final int getColumnCount() {
        return columnModel.getColumnCount();
    }

    @Override
    public final int getRowCount() {
        return rows.size();
    }

    @Override
    public final Object getValueAt(int rowIndex, int columnIndex) {
        // `columnIndex` is a model index, so the order of `panel.columns` must match the indexes
        // that `ExecutionColumnModel` assigned.
        return panel.columns[columnIndex].getValue(this.rows.get(rowIndex));
    }
}
