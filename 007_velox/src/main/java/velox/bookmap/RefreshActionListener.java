/*
 * Handles an action on the auto contrast dialog by storing its settings through saveSettings,
 * without restarting the timer.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshActionListener implements ActionListener
{
    private AutoContrastDialog owner;

    RefreshActionListener(AutoContrastDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        this.owner.saveSettings();
    }
}
