/*
 * Panel for the volume imbalance study with no controls of its own: it keeps the study's active
 * flag in ChartSettings and shows or hides the map control's volume row to match. It is supported,
 * and can start active, only while AppFlags.imbalanceStudiesEnabled is on.
 */
package velox.bookmap;

import javax.swing.JComponent;

import velox.config.beans.ChartSettings;

public final class VolumeImbalancePanel extends StudyPanel implements StudyConfigurable {
    private MapControl callback;
    private ChartSettings settings;

    public VolumeImbalancePanel(MapControl mapControl, ChartSettings settings) {
        // Starts active only when the stored study is active and imbalance studies are enabled.
        super(settings.getStudies().getVolumeImbalance().isActive() && AppFlags.imbalanceStudiesEnabled);
        setSize(300, 210);
        this.callback = mapControl;
        this.settings = settings;
        // Saves and sets the row visibility once during construction.
        applySettings();
    }

    public final boolean isSupported() {
        return AppFlags.imbalanceStudiesEnabled;
    }

    public final void setActive2(boolean active) {
        super.setActive2(active);
        // Stores the inherited active field as StudyPanel.setActive2 left it.
        this.settings.getStudies().getVolumeImbalance().setActive(this.active);
        applySettings();
    }

    private void applySettings() {
        AppSettings2.getInstance().updateChartSettings(this.settings);
        // The chart's volume imbalance row is shown to match the panel's active field.
        this.callback.setVolumeRowVisible(this.active);
    }

    public final String getTitle() {
        return "Volume Imbalance";
    }

    public final String getDescription() {
        return "Displays the ratio between the BUY / SELL aggressor volume, computed on the chart range time period. For more information <a href='http://www.charting.example/studies/'>click here</a>.";
    }

    public final JComponent getComponent() {
        VolumeImbalancePanel volumeImbalancePanel = this;
        return this;
    }
}
