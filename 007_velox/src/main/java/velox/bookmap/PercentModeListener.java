package velox.bookmap;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class PercentModeListener implements ItemListener {
    private AutoContrastDialog owner;
    PercentModeListener(AutoContrastDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void itemStateChanged(ItemEvent evt) {
        // Percent mode enables the slider and disables the exact field
        // and its Apply button. This runs on both select and deselect.
        boolean isPercent = evt.getStateChange() == ItemEvent.SELECTED;
        this.owner.whitePercentSlider.setEnabled(isPercent);
        this.owner.whiteCutOffField.setEnabled(!isPercent);
        this.owner.whiteApply.setEnabled(!isPercent);
        this.owner.buildLevelMap();
        this.owner.saveSettings();
    }
}
