package velox.bookmap;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JList;

/**
 * Listens to removal button clicks and removes symbols from the comboBox model.
 * Upon removal saves the new state to preferences.
 */
final class ItemRemoveListener extends MouseAdapter {
    private JList list;
    private SymbolCellRenderer renderer;

    ItemRemoveListener(SymbolCellRenderer renderer, JList list) {
        this.renderer = renderer;
        this.list = list;
    }

    @Override
    public final void mousePressed(MouseEvent evt) {
        // locationToIndex returns the nearest row for the point.
        int index = list.locationToIndex(evt.getPoint());
        SymbolItem item = (SymbolItem) list.getModel().getElementAt(index);

        // Only presses on the item's remove control act here.
        boolean inRemover = item.isOverRemoveButton(evt);
        if (inRemover) {
            // find next item to select
            DefaultComboBoxModel model =
                (DefaultComboBoxModel) renderer.dialog.symbolCombo.getModel();
            SymbolItem next;
            // The neighbor is chosen before removal: the next item, or the previous one when the
            // last item is removed.
            if (model.getElementAt(model.getSize() - 1) == item) {
                // select previous
                next = (SymbolItem) model.getElementAt(model.getSize() - 2);
            }
            else {
                next = (SymbolItem) model.getElementAt(model.getIndexOf(item) + 1);
            }

            renderer.dialog.symbolCombo.removeItemAt(model.getIndexOf(item));
            // The index is looked up after removal because later items have shifted down.
            list.setSelectedIndex(model.getIndexOf(next));

            // save removed symbols
            renderer.dialog.saveSymbolList();
        }
    }
}
