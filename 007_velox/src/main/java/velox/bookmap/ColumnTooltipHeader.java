/*
 * Table header that sets column titles from an array and shows a tooltip for each column, looked
 * up by model index so reordered columns keep their own text.
 */
package velox.bookmap;

import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

final class ColumnTooltipHeader extends JTableHeader {
    private String[] tooltips;

    public ColumnTooltipHeader(TableColumnModel model, String[] columnNames, String[] tooltips) {
        super(model);
        this.tooltips = tooltips;
        // columnNames must not be longer than the model's column count, or getColumn throws.
        for (int i = 0; i < columnNames.length; i++) {
            TableColumn column = model.getColumn(i);
            column.setHeaderValue(columnNames[i]);
        }
    }

    @Override
    public final String getToolTipText(MouseEvent e) {
        java.awt.Point p = e.getPoint();
        int index = columnAtPoint(p);
        // columnAtPoint gives -1 off any column, and converting it keeps -1, so it fails the
        // bounds check and falls back to the default tooltip.
        int realIndex = getTable().convertColumnIndexToModel(index);
        if (realIndex >= 0 && realIndex < tooltips.length)
            return tooltips[realIndex];

        return super.getToolTipText(e);
    }
}
