/*
 * Each change to the filter field's document, whether an insert, a removal or an attribute change,
 * triggers a full rebuild of the available-instruments tree. Every typed or deleted character
 * therefore refilters the tree by label and accountId straight away.
 */
package velox.bookmap;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class FilterDocumentListener implements DocumentListener {
    private AddInstrumentDialog dialog;

    FilterDocumentListener(AddInstrumentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void removeUpdate(DocumentEvent e) {
        dialog.refreshTree();
    }

    @Override
    public final void insertUpdate(DocumentEvent e) {
        dialog.refreshTree();
    }

    @Override
    public final void changedUpdate(DocumentEvent e) {
        dialog.refreshTree();
    }
}
