/*
 * On an action, first restores the owning panel's defaults, then applies the settings so the
 * restored values take effect.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshListener implements ActionListener {

    private LargeLotTrackerPanel owner;

    RefreshListener(LargeLotTrackerPanel largeLotTrackerPanel) {
        this.owner = largeLotTrackerPanel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.restoreDefaults();
        owner.applySettings();
    }

}
