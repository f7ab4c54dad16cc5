/*
 * Stores the hide dots slider value on each change; unlike the circle sliders it calls
 * updateView(true), so the chart is reset rather than refreshed.
 */
package velox.bookmap;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class HideDotsSizeListener implements ChangeListener {
    private VolumeDotsPanel panel;

    HideDotsSizeListener(VolumeDotsPanel vp) {
        this.panel = vp;
    }

    public final void stateChanged(ChangeEvent e) {
        this.panel.settings.getStudies().getVolumeDots().setHideDotsSize(this.panel.hideDotsSizeSlider.getValue());
        this.panel.updateView(true);
    }
}
