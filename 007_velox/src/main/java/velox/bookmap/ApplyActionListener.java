/*
 * Handles the apply button of the auto contrast dialog by storing the current settings with
 * saveSettings and then calling restartAutoTimer on the same dialog.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ApplyActionListener implements ActionListener
{
    private AutoContrastDialog owner;

    ApplyActionListener(AutoContrastDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        this.owner.saveSettings();
        this.owner.restartAutoTimer();
    }
}
