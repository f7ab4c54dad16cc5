/*
 * Row sorter for the working-orders table that allows sorting on every column except CXL and MKT,
 * whose cells trigger cancel and market-conversion actions rather than hold sortable data.
 */
package velox.bookmap;

import javax.swing.table.TableRowSorter;

final class OrderRowSorter extends TableRowSorter<OrderTableModel> {
    public OrderRowSorter(WorkingOrdersPanel panel, OrderTableModel tableModel)
    {
        super(tableModel);
        int i = 0;

        while(true) {
            WorkingOrdersPanel workingOrdersPanel = panel;
            if (i >= panel.columns.length) {
                return;
            }

            int column = i;
            workingOrdersPanel = panel;
            boolean sortable;
            // i doubles as the model column index for setSortable, since panel.columns is in model
            // order.
            if (panel.columns[i] != OrderColumn.CXL) {
                workingOrdersPanel = panel;
                if (panel.columns[i] != OrderColumn.MKT) {
                    sortable = true;
                } else {
                    sortable = false;
                }
            } else {
                sortable = false;
            }

            this.setSortable(column, sortable);
            ++i;
        }
    }
}
