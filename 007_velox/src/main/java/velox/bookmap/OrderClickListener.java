package velox.bookmap;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Turns clicks in the CXL and MKT columns into calls on the tab host.
 */
final class OrderClickListener extends MouseAdapter {
    private WorkingOrdersPanel owner;

    OrderClickListener(WorkingOrdersPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void mouseClicked(MouseEvent event) {
        WorkingOrdersPanel rowOwner;
        // Reads the selection the press has just made. Either index is -1 when nothing is
        // selected.
        int row = (rowOwner = this.owner).table.getSelectedRow();
        WorkingOrdersPanel columnOwner;
        int column = (columnOwner = this.owner).table.getSelectedColumn();
        if (row >= 0 && column >= 0) {
            WorkingOrdersPanel columnsOwner;
            OrderColumn clickedColumn = (columnsOwner = this.owner).columns[columnsOwner.table.convertColumnIndexToModel(column)];
            WorkingOrdersPanel tableOwner;
            // JTable maps the view row through the sorter but passes a negative column on
            // unchanged, so the model returns the whole Order2.
            Order2 order = (Order2)(tableOwner = this.owner).table.getValueAt(row, -1);
            switch(clickedColumn) {
            case CXL:
                WorkingOrdersPanel cancelPanel = this.owner;
                Order2 cancelOrder = order;
                WorkingOrdersPanel cancelPanelCopy = cancelPanel;
                Order2 cancelOrderCopy = cancelOrder;
                WorkingOrdersPanel cancelPanelAlias = cancelPanel;
                cancelPanel.tabHost.addOrder(cancelOrderCopy);
                return;
            case MKT:
                WorkingOrdersPanel marketPanel = this.owner;
                Order2 marketOrder = order;
                WorkingOrdersPanel marketPanelCopy = marketPanel;
                Order2 marketOrderCopy = marketOrder;
                WorkingOrdersPanel marketPanelAlias = marketPanel;
                marketPanel.tabHost.removeOrder(marketOrderCopy);
                break;
            // Clicks in any other column do nothing.
            default:
            }
        }
    }

    @Override
    public final void mouseExited(MouseEvent event) {
        // Resets the hand cursor the hover listener may have set.
        WorkingOrdersPanel panel;
        (panel = this.owner).table.setCursor(Cursor.getDefaultCursor());
    }
}
