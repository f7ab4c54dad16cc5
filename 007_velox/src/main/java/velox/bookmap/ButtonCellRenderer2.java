/*
 * Table cell renderer that shows a single lazily created button, owned by the `ButtonColumn`, in
 * every cell.
 */
package velox.bookmap;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

final class ButtonCellRenderer2 extends DefaultTableCellRenderer {

    private ButtonColumn source;

    ButtonCellRenderer2(ButtonColumn source) {
        super();
        this.source = source;
    }

    /**
     * The button is built on the first render, labelled with `source.name()`. The same instance is
     * returned for each cell, whatever its value, row or selection.
     */
    @Override
    public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean isFocused, int row, int column) {
        if (source.button == null) {
            source.button = new JButton(source.name());
        }
        return source.button;
    }
}
