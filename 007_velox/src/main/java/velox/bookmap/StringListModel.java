/*
 * Append-only string list model behind the exchange and type JLists; the dialog reads items
 * directly to skip duplicates before it calls addItem.
 */
package velox.bookmap;

import java.util.ArrayList;

import javax.swing.AbstractListModel;

final class StringListModel extends AbstractListModel {
    ArrayList<String> items = new ArrayList();

    StringListModel(AddInstrumentDialog dialog) {
    }

    public final int getSize() {
        return this.items.size();
    }

    public final void addItem(String item) {
        this.items.add(item);
        // Reports a change at the new last index: adding a third item reports index 2 to 2.
        this.fireContentsChanged(this, this.getSize() - 1, this.getSize() - 1);
    }

    public final void clear() {
        int size = this.items.size();
        this.items.clear();
        this.fireContentsChanged(this, 0, size - 1);
    }

    public final Object getElementAt(int index) {
        return this.items.get(index);
    }

}
