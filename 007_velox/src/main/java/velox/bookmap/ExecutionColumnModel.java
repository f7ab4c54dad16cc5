/*
 * Builds one `TableColumn` for each entry of `panel.columns`, with model index `i` equal to its
 * position in the array. `ExecutionTableModel.getValueAt` relies on this when it uses the column
 * index to pick the `ExecutionColumn` that produces a cell.
 */
package velox.bookmap;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

final class ExecutionColumnModel extends DefaultTableColumnModel {

    public ExecutionColumnModel(ExecutionsPanel panel) {
        for (int i = 0; i < panel.columns.length; i++) {
            ExecutionColumn desc = panel.columns[i];
            TableColumn c = new TableColumn(i);
            c.setHeaderValue(desc.getHeader());
            // `isResizable` is static, so every column gets the same setting.
            c.setResizable(ExecutionColumn.isResizable());
            Integer preferredWidth = desc.getPreferredWidth();
            // A null width or renderer leaves Swing's default in place.
            if (preferredWidth != null) {
                c.setPreferredWidth(preferredWidth);
            }
            TableCellRenderer cellRenderer = desc.getRenderer();
            if (cellRenderer != null) {
                c.setCellRenderer(cellRenderer);
            }
            addColumn(c);
        }
    }
}
