/*
 * Studies-dialog panel for the iceberg detector with no controls of its own. It only keeps an
 * on/off flag, seeded from ChartSettings and the support flag, and each change goes back to the
 * settings bean and is saved through AppSettings2.
 */
package velox.bookmap;

import javax.swing.JComponent;

import velox.config.beans.ChartSettings;

public class IcebergDetectorPanel extends StudyPanel implements StudyConfigurable {
	private ChartSettings settings;

	public IcebergDetectorPanel(ChartSettings settings) {
		// Starts active only when the stored setting is on and the support flag is set.
		super(settings.getStudies().getIcebergDetector().isActive() && AppFlags.icebergSupported);
		this.setSize(300, 210);
		this.settings = settings;
	}

	@Override
	public final boolean isSupported() {
		return AppFlags.icebergSupported;
	}

	@Override
	public final void setActive2(boolean active) {
		super.setActive2(active);
		// Only the settings are updated and saved here; unlike the intrinsic price panel, the
		// chart is not reset.
		this.settings.getStudies().getIcebergDetector().setActive(active);
		AppSettings2.getInstance().updateChartSettings(this.settings);
	}

	@Override
	public final String getTitle() {
		return "Iceberg detector";
	}

	@Override
	public final String getDescription() {
		return "Displays hidden volume based on the difference between pending orders size and actual transacted size. For more information <a href=\'http://www.charting.example/studies/\'>click here</a>.";
	}

	public final boolean isDetectorActive() {
		return this.active;
	}

	@Override
	public final JComponent getComponent() {
		return this;
	}
}
