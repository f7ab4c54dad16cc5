/*
 * Paints table cells with the JButton kept in its ButtonSource, creating that button from the
 * source's name() the first time any cell is rendered.
 */
package velox.bookmap;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Cell renderer returning the owner's button, created on first use
 */
final class ButtonCellRenderer extends DefaultTableCellRenderer {
    private ButtonSource owner;

    ButtonCellRenderer(final ButtonSource e1) {
        this.owner = e1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final Component getTableCellRendererComponent(final JTable table, final Object value,
            final boolean isselected, final boolean hasfocus, final int row, final int column) {
        if (owner.button == null) {
            owner.button = new JButton(owner.name());
        }
        // Every cell gets this same instance, whatever its value, selection or focus.
        return owner.button;
    }

}
