/*
 * Table model backed by a list of orders, one row each, with cell values taken from
 * WorkingOrdersPanel.columns and column names from the column model. RemoveOrderTask and
 * UpdateOrderTask also read and change the list, and they lock the same list object that
 * addOrderIfAbsent locks.
 */
package velox.bookmap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

final class OrderTableModel extends AbstractTableModel {
    private WorkingOrdersPanel owner;
    List<Order2> orders = new ArrayList<>();
    private TableColumnModel columnModel;

    public OrderTableModel(WorkingOrdersPanel owner, TableColumnModel columnModel) {
        this.owner = owner;
        this.columnModel = columnModel;
    }

    @Override
    public final String getColumnName(int index) {
        // Column names come from the header values set by OrderColumnModel, so they match the
        // headers.
        return this.columnModel.getColumn(index).getHeaderValue().toString();
    }

    @Override
    public final int getColumnCount() {
        return this.columnModel.getColumnCount();
    }

    @Override
    public final int getRowCount() {
        return this.orders.size();
    }

    @Override
    public final Object getValueAt(int rowIndex, int columnIndex) {
        // a negative column index asks for the whole order of the row
        if (columnIndex < 0) {
            return this.orders.get(rowIndex);
        } else {
            // columnIndex is a model index and selects the matching OrderColumn, which extracts
            // the cell value from the order.
            return this.owner.columns[columnIndex].valueFor(this.orders.get(rowIndex));
        }
    }

    /**
     * Adds the order only if no listed order has the same clOrdId, and fires a table change only
     * in that case; the search and the add happen under one lock on the list.
     */
    final void addOrderIfAbsent(Order2 order) {
        boolean doesExist = false;
        synchronized(this.orders) {
            Iterator iterator = this.orders.iterator();

            while(true) {
                if (!iterator.hasNext()) {
                    break;
                }

                String orderId = ((Order2)iterator.next()).clOrdId;
                if (orderId.equals(order.clOrdId)) {
                    doesExist = true;
                    break;
                }
            }

            if (!doesExist) {
                this.orders.add(order);
                this.fireTableDataChanged();
            }
        }
    }
}
