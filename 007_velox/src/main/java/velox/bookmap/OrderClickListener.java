/*
 * Turns a click on a working-order row's CXL or MKT cell into a cancel or market-conversion
 * request through the panel's tabHost, and restores the default cursor, which OrderHoverListener
 * changes, when the pointer leaves the table.
 */
package velox.bookmap;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class OrderClickListener extends MouseAdapter {
    private WorkingOrdersPanel owner;

    OrderClickListener(WorkingOrdersPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void mouseClicked(MouseEvent event) {
        // The click is resolved from the table's current selection, not from the event's point,
        // and nothing happens without a selected cell.
        int row = this.owner.table.getSelectedRow();
        int column = this.owner.table.getSelectedColumn();
        if (row >= 0 && column >= 0) {
            // The view column is converted to a model index because columns can be reordered in
            // the view, while WorkingOrdersPanel.columns is in model order.
            OrderColumn clickedColumn = this.owner.columns[this.owner.table.convertColumnIndexToModel(column)];
            // JTable maps the view row through the sorter but passes a negative column on
            // unchanged, so the model returns the whole Order2.
            Order2 order = (Order2) this.owner.table.getValueAt(row, -1);
            switch(clickedColumn) {
            case CXL:
                this.owner.tabHost.cancelOrder(order);
                return;
            case MKT:
                this.owner.tabHost.convertToMarket(order);
                break;
            default:
            }
        }
    }

    @Override
    public final void mouseExited(MouseEvent event) {
        this.owner.table.setCursor(Cursor.getDefaultCursor());
    }
}
