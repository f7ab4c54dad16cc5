package velox.bookmap;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseListener;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Renders symbol items of the symbol combo box and installs a mouse listener on the list that
 * handles removals.
 */
final class SymbolCellRenderer implements ListCellRenderer {
    private MouseListener listMouseListener;
    final SubscribeDialog dialog;

    SymbolCellRenderer(SubscribeDialog dialog) {
        this.dialog = dialog;
        listMouseListener = null;
    }

    /**
     * The item itself is used as the renderer component.
     */
    @Override
    public final Component getListCellRendererComponent(JList list, Object value, int index,
        boolean isSelected, boolean cellHasFocus) {
        // Each item is its own renderer component, so the colors set here stay on the item.
        SymbolItem panel = (SymbolItem) value;

        // add list listener to listen removal events
        boolean addListener = true;
        MouseListener[] listeners = list.getMouseListeners();
        for (MouseListener l : listeners) {
            if (l == listMouseListener) {
                addListener = false;
                break;
            }
        }

        if (addListener) {
            listMouseListener = new ItemRemoveListener(this, list);
            list.addMouseListener(listMouseListener);
        }

        // paint back
        Color back = isSelected ? list.getSelectionBackground() : list.getBackground();
        panel.setBackground(back);

        // set foreground text
        Color foreText = isSelected ? list.getSelectionForeground() : list.getForeground();
        panel.setForeground(foreText);
        // The selection state is passed to the item as well as to its colors.
        panel.setItemSelected(isSelected);

        return panel;
    }
}
