/*
 * Handles the contrast mode toggle. Selecting it enables the black percent slider and disables the
 * typed field and apply button; deselecting does the reverse. Either way it then rebuilds the
 * level map and saves the settings.
 */
package velox.bookmap;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ModeToggleListener implements ItemListener {

    private AutoContrastDialog owner;

    ModeToggleListener(AutoContrastDialog p) {
        owner = p;
    }

    @Override
    public final void itemStateChanged(ItemEvent evt) {
        boolean auto = evt.getStateChange() == ItemEvent.SELECTED;
        owner.blackPercentSlider.setEnabled(auto);
        owner.blackCutOffField.setEnabled(!auto);
        owner.blackApply.setEnabled(!auto);
        owner.buildLevelMap();
        owner.saveSettings();
    }
}
