/*
 * Turns a slider change into the level threshold: the slider value is scaled by 0.01, so 75
 * becomes 0.75, stored in the owner's large-lot settings, then applied.
 */
package velox.bookmap;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class LevelThresholdListener implements ChangeListener {

    private LargeLotTrackerPanel owner;

    LevelThresholdListener(LargeLotTrackerPanel largeLotTrackerPanel) {
        this.owner = largeLotTrackerPanel;
    }

    @Override
    public final void stateChanged(ChangeEvent e) {
        owner.settings.getStudies().getLargeLotTracker().setLevelThreshold(0.01 * owner.levelSlider.getValue());
        owner.applySettings();
    }

}
