/*
 * Resets the volume dots settings to defaults while keeping the study's active state. It then
 * pushes the defaults into the panel's spinners and sliders, and saves and resets the chart.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import velox.config.beans.studies.VolumeDotsSettings;

final class RestoreDefaultsListener implements ActionListener {
    private VolumeDotsPanel panel;

    RestoreDefaultsListener(VolumeDotsPanel instance) {
        this.panel = instance;
    }

    public final void actionPerformed(ActionEvent e) {
        boolean isActive = this.panel.isActive2();
        VolumeDotsSettings volumeDots = this.panel.settings.getStudies().getVolumeDots();
        volumeDots.loadDefaultSettings();
        // keep the current on/off state across the reset to defaults
        volumeDots.setActive(isActive);
        // Each setValue fires the control's listener only if the value changes; the spinner
        // listeners then click Apply, which writes the same default back.
        this.panel.minTradeSizeSpinner.setValue(volumeDots.getMinTradeSize());
        this.panel.minPixelVolumeSpinner.setValue(volumeDots.getMinPixelVolume());
        this.panel.circleSizeSlider.setValue(volumeDots.getCircleSize());
        this.panel.circleAlphaSlider.setValue(volumeDots.getCircleAlpha());
        this.panel.hideDotsSizeSlider.setValue(volumeDots.getHideDotsSize());
        this.panel.updateView(true);
        this.panel.updateView(true);
    }
}
