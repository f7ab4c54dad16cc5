/*
 * Turns a slider change into the total threshold: the slider value is scaled by 0.01, so 40
 * becomes 0.4, stored in the owner's large-lot settings, then applied.
 */
package velox.bookmap;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class TotalThresholdListener implements ChangeListener {

    private LargeLotTrackerPanel owner;

    TotalThresholdListener(LargeLotTrackerPanel largeLotTrackerPanel) {
        this.owner = largeLotTrackerPanel;
    }

    @Override
    public final void stateChanged(ChangeEvent e) {
        owner.settings.getStudies().getLargeLotTracker().setTotalThreshold(0.01 * owner.totalSlider.getValue());
        owner.applySettings();
    }

}
