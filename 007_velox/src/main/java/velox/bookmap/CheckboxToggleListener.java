/*
 * Handles a checkbox action on the auto contrast dialog: it saves settings, enables intervalCombo
 * only while timeCheck is selected, then restarts the auto timer.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CheckboxToggleListener implements ActionListener
{
    private AutoContrastDialog owner;

    CheckboxToggleListener(AutoContrastDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        this.owner.saveSettings();
        this.owner.intervalCombo.setEnabled(this.owner.timeCheck.isSelected());
        this.owner.restartAutoTimer();
    }
}
