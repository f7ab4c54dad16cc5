/*
 * Settings panel for the volume bars study with a single width combo box. BarsWidthListener stores
 * the chosen width and calls applySettings, which saves the shared ChartSettings and resets the
 * chart. The study is always supported, and its active state is changed through setActive2.
 */
package velox.bookmap;

import java.awt.FlowLayout;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

import velox.config.beans.ChartSettings;

public class VolumeBarsPanel extends StudyPanel implements StudyConfigurable {
	JComboBox<Integer> barsWidthCombo;
	private MapControl callback;
	public ChartSettings settings;

	public VolumeBarsPanel(MapControl paramMapControl, ChartSettings paramChartSettings) {
		super(paramChartSettings.getStudies().getVolumeBars().isActive());
		setSize(300, 210);
		this.callback = paramMapControl;
		this.settings = paramChartSettings;
		VolumeBarsPanel localVolumeBarsPanel = this;
		this.barsWidthCombo = new JComboBox<>(new Integer[] { Integer.valueOf(1), Integer.valueOf(3), Integer.valueOf(5), Integer.valueOf(9), Integer.valueOf(15) });
		// Index 4 shows 15 whatever width is stored; it is set before the listener is attached, so
		// it writes nothing to the settings.
		localVolumeBarsPanel.barsWidthCombo.setSelectedIndex(4);
		localVolumeBarsPanel.barsWidthCombo.addActionListener(new BarsWidthListener(localVolumeBarsPanel));
		setLayout(new FlowLayout(FlowLayout.LEFT));
		localVolumeBarsPanel.add(new JLabel("Bars width:"));
		localVolumeBarsPanel.add(localVolumeBarsPanel.barsWidthCombo);
		// Saves and resets the chart once during construction.
		applySettings();
	}

	final void applySettings() {
		AppSettings2.getInstance().updateChartSettings(this.settings);
		this.callback.reset();
	}

	@Override
	public final boolean isSupported() {
		return true;
	}

	@Override
	public final void setActive2(boolean paramBoolean) {
		super.setActive2(paramBoolean);
		// Recorded after StudyPanel's own update so that applySettings saves the new flag.
		this.settings.getStudies().getVolumeBars().setActive(paramBoolean);
		applySettings();
	}

	@Override
	public final String getTitle() {
		return "Volume Bars";
	}

	@Override
	public final String getDescription() {
		return "Presents the aggregated volume during the respective time period. Color of the bars reflects the aggressor side. For more information <a href='http://www.charting.example/studies/'>click here</a>.";
	}

	@Override
	public final JComponent getComponent() {
		VolumeBarsPanel localVolumeBarsPanel = this;
		return this;
	}
}
