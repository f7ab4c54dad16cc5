/*
 * Builds the table's columns from OrderColumn.values(), one per constant in declaration order, so
 * model index i matches WorkingOrdersPanel.columns[i], which also comes from values().
 */
package velox.bookmap;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

final class OrderColumnModel extends DefaultTableColumnModel {
    public OrderColumnModel(WorkingOrdersPanel orders) {
        OrderColumn[] columns;
        int length = (columns = OrderColumn.values()).length;

        for (int i = 0; i < length; ++i) {
            OrderColumn column = columns[i];
            TableColumn tableColumn;
            (tableColumn = new TableColumn(i)).setHeaderValue(column.headerName());
            tableColumn.setResizable(column.isResizable());
            Integer preferredWidth;
            if ((preferredWidth = column.preferredWidth()) != null) {
                tableColumn.setPreferredWidth(preferredWidth);
            }

            TableCellRenderer cellRenderer;
            if ((cellRenderer = column.cellRenderer()) != null) {
                tableColumn.setCellRenderer(cellRenderer);
            }

            this.addColumn(tableColumn);
        }
    }
}
