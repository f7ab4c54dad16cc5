package velox.bookmap;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Shows a hand cursor over the CXL and MKT action columns.
 */
final class OrderHoverListener extends MouseAdapter {
    private WorkingOrdersPanel owner;

    OrderHoverListener(WorkingOrdersPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void mouseMoved(MouseEvent event) {
        WorkingOrdersPanel panel = this.owner;
        int columnIndex = panel.table.convertColumnIndexToModel(panel.table.columnAtPoint(event.getPoint()));
        // columnAtPoint gives a view index, which is converted to a model index before use against the column array.
        OrderColumn column = columnIndex < 0 ? null : panel.columns[columnIndex];
        Cursor cursor = Cursor.getDefaultCursor();
        if (column == OrderColumn.CXL || column == OrderColumn.MKT) {
            cursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
        }

        panel.table.setCursor(cursor);
    }
}
