/*
 * Builds the cancelled-orders column model with one column per ColumnSpec, in declaration order,
 * each bound to the model index of its position.
 */
package velox.bookmap;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

final class CancelledColumnModel extends DefaultTableColumnModel {
    public CancelledColumnModel(final CancelledOrdersTab owner) {
        for (int i = 0; i < owner.columnSpecs.length; ++i) {
            final ColumnSpec column = owner.columnSpecs[i];
            final TableColumn tableColumn = new TableColumn(i);
            tableColumn.setHeaderValue(column.header());
            tableColumn.setResizable(ColumnSpec.isResizable());
            // Width and renderer are set only when the spec supplies them; otherwise the
            // TableColumn defaults stay. Resizability is the same for every column, taken from a
            // static ColumnSpec method.
            final Integer pw = column.preferredWidth();
            if (pw != null) {
                tableColumn.setPreferredWidth(pw);
            }
            final TableCellRenderer renderer = column.renderer();
            if (renderer != null) {
                tableColumn.setCellRenderer(renderer);
            }
            this.addColumn(tableColumn);
        }
    }
}
