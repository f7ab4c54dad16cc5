/*
 * Settings panel for the large lot tracker study. Two sliders edit the price-level and order-book
 * thresholds, and a Restore button resets them to defaults. Slider positions are percentages,
 * while ChartSettings holds the thresholds as fractions. setActive2 and restoreDefaults each end
 * in applySettings, which saves the settings through AppSettings2 and resets the chart window.
 */
package velox.bookmap;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSlider;

import velox.config.beans.ChartSettings;

public class LargeLotTrackerPanel extends StudyPanel implements StudyConfigurable {
	/**
	 * These are three stacked sections: two titled slider groups and a right-aligned row for the
	 * Restore button.
	 */
	private JPanel levelPanel = new JPanel(new BorderLayout()), orderBookPanel = new JPanel(new BorderLayout()), restorePanel = new JPanel(new BorderLayout());
	private JButton restoreButton;
	/**
	 * Both sliders keep JSlider's default range of 0 to 100, which matches the percentage scale.
	 */
	JSlider levelSlider, totalSlider;

	private MapControl chartWindow;
	public ChartSettings settings;

	public LargeLotTrackerPanel(MapControl win, ChartSettings obj) {
		// The study starts active only when its saved flag and AppFlags.largeLotTrackerEnabled are
		// both true.
		super(obj.getStudies().getLargeLotTracker().isActive() && AppFlags.largeLotTrackerEnabled);
		setSize(300, 210);
		chartWindow = win;
		settings = obj;
		levelPanel.setBorder(BorderFactory.createTitledBorder("Minimum percentage at price level"));
		orderBookPanel.setBorder(BorderFactory.createTitledBorder("Minimum percentage in Order Book"));
		restorePanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		levelSlider = new JSlider();
		levelSlider.setMajorTickSpacing(20);
		levelSlider.setMinorTickSpacing(5);
		levelSlider.setPaintLabels(true);
		levelSlider.setPaintTicks(true);
		// Snapping to the minor ticks of 5 keeps every value a multiple of 5.
		levelSlider.setSnapToTicks(true);
		// A stored fraction of 0.25 becomes 25. Setting the value before the change listeners are
		// attached below keeps them from firing during construction.
		levelSlider.setValue((int) (Math.round(100 * settings.getStudies().getLargeLotTracker().getLevelThreshold())));
		totalSlider = new JSlider();
		totalSlider.setMajorTickSpacing(20);
		totalSlider.setMinorTickSpacing(5);
		totalSlider.setPaintLabels(true);
		totalSlider.setPaintTicks(true);
		totalSlider.setSnapToTicks(true);
		// This uses the same fraction-to-percent conversion as the level slider, e.g. 0.4 becomes
		// 40.
		totalSlider.setValue((int) (Math.round(100 * settings.getStudies().getLargeLotTracker().getTotalThreshold())));
		restoreButton = new JButton();
		restoreButton.setText("Restore");
		levelPanel.add(levelSlider, "Center");
		orderBookPanel.add(totalSlider, "Center");
		restorePanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		restorePanel.add(restoreButton);
		restoreButton.addActionListener(new RefreshListener(this));
		levelSlider.addChangeListener(new LevelThresholdListener(this));
		totalSlider.addChangeListener(new TotalThresholdListener(this));
		GridBagConstraints gc;
		setLayout(new GridBagLayout());
		gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.weightx = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		add(levelPanel, gc);
		gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 1;
		gc.weightx = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		add(orderBookPanel, gc);
		gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 2;
		gc.weightx = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		add(restorePanel, gc);
		// The empty box in the last row is the only cell with weighty, so it takes all spare
		// height and keeps the three sections at the top.
		gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 3;
		gc.weightx = 1;
		gc.weighty = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		Box box = Box.createVerticalBox();
		add(box, gc);
		// This applies the loaded settings once at construction, which also resets the chart
		// window.
		applySettings();
	}

	@Override
	public final boolean isSupported() {
		// Support depends only on the global flag, not on the saved active state.
		return AppFlags.largeLotTrackerEnabled;
	}

	@Override
	public final void setActive2(boolean value) {
		// The base class state and the saved flag are updated together, then applySettings redraws
		// the chart with the new state.
		super.setActive2(value);
		settings.getStudies().getLargeLotTracker().setActive(value);
		applySettings();
	}

	@Override
	public final String getTitle() {
		return "Large Lot Tracker";
	}

	@Override
	public final String getDescription() {
		return "Displays the size of the largest order at price level. For more information <a href='http://www.vendor.example/studies/'>click here</a>.";
	}

	@Override
	public final JComponent getComponent() {
		return this;
	}

	@Override
	public final boolean isActive2() {
		return super.isActive2();
	}

	final void applySettings() {
		// This stores the settings first and then resets the chart window.
		AppSettings2.getInstance().updateChartSettings(settings);
		chartWindow.reset();
	}

	void restoreDefaults() {
		// the active state survives the reset to defaults
		boolean active = super.isActive2();
		// loadDefaultSettings would also reset the active flag, so the value read above is written
		// back afterwards.
		settings.getStudies().getLargeLotTracker().loadDefaultSettings();
		settings.getStudies().getLargeLotTracker().setActive(active);
		// setValue fires the slider's change listener whenever the value actually changes, so the
		// threshold listeners run as well.
		levelSlider.setValue((int) (Math.round(100 * settings.getStudies().getLargeLotTracker().getLevelThreshold())));
		totalSlider.setValue((int) (Math.round(100 * settings.getStudies().getLargeLotTracker().getTotalThreshold())));
		applySettings();
	}
}
