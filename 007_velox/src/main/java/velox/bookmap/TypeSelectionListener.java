/*
 * Rebuilds the available-instruments tree on every type selection event, so the type filter takes
 * effect at once.
 */
package velox.bookmap;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class TypeSelectionListener implements ListSelectionListener {
    private AddInstrumentDialog dialog;

    TypeSelectionListener(AddInstrumentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void valueChanged(ListSelectionEvent e) {
        dialog.refreshTree();
    }
}
