/*
 * Settings panel for the orderbook imbalance study, with a check box and a 1 to 1000 spinner for
 * limiting the level count and another pair for exponential level weighting. Listener classes
 * write each control into the shared ChartSettings and call applySettings, which saves the
 * settings, sets the map control's debug mode from the study's active flag and resets the chart.
 * isSupported and the initial active state both follow AppFlags.imbalanceStudiesEnabled.
 */
package velox.bookmap;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import velox.config.beans.ChartSettings;
import velox.config.beans.studies.OrderbookImbalanceSettings;

public class OrderbookImbalancePanel extends StudyPanel implements StudyConfigurable {
	JCheckBox limitLevelsCheckBox;
	JCheckBox exponentialCheckBox;
	JSpinner levelsSpinner;
	JSpinner exponentialSpinner;
	/**
	 * Receives the setDebug and reset calls from applySettings.
	 */
	private MapControl callback;
	/**
	 * Shared with the listener classes, which read and change the study settings through it.
	 */
	public ChartSettings settings;

	public OrderbookImbalancePanel(MapControl paramMapControl, ChartSettings paramChartSettings) {
		// The panel starts active only if the stored study is active and imbalance studies are
		// enabled; for example, a stored active study with the flag off starts inactive.
		super(paramChartSettings.getStudies().getOrderbookImbalance().isActive() && AppFlags.imbalanceStudiesEnabled);
		setSize(300, 210);
		this.callback = paramMapControl;
		this.settings = paramChartSettings;
		OrderbookImbalancePanel localOrderbookImbalancePanel = this;
		this.limitLevelsCheckBox = new JCheckBox("Limit number of levels to calculate:");
		localOrderbookImbalancePanel.exponentialCheckBox = new JCheckBox("Weight levels exponentially. Decay rate:");
		OrderbookImbalanceSettings localOrderbookImbalanceSettings = localOrderbookImbalancePanel.settings.getStudies().getOrderbookImbalance();
		// SpinnerNumberModel throws IllegalArgumentException if the stored level count lies
		// outside 1 to 1000.
		localOrderbookImbalancePanel.levelsSpinner = new JSpinner(new SpinnerNumberModel(localOrderbookImbalanceSettings.getNumberOfLevels(), 1, 1000, 1));
		// Each spinner is editable only while its check box setting is on.
		localOrderbookImbalancePanel.levelsSpinner.setEnabled(localOrderbookImbalanceSettings.isCheckNumberOfLevels());
		localOrderbookImbalancePanel.exponentialSpinner = new JSpinner(new SpinnerNumberModel(localOrderbookImbalanceSettings.getExponentialOfLevels(), 1, 1000, 1));
		localOrderbookImbalancePanel.exponentialSpinner.setEnabled(localOrderbookImbalanceSettings.isCheckExponentialOfLevels());

		localOrderbookImbalancePanel.limitLevelsCheckBox.setSelected(localOrderbookImbalanceSettings.isCheckNumberOfLevels());
		localOrderbookImbalancePanel.exponentialCheckBox.setSelected(localOrderbookImbalanceSettings.isCheckExponentialOfLevels());
		localOrderbookImbalancePanel.levelsSpinner.setEnabled(localOrderbookImbalanceSettings.isCheckNumberOfLevels());
		localOrderbookImbalancePanel.levelsSpinner.setValue(localOrderbookImbalanceSettings.getNumberOfLevels());
		localOrderbookImbalancePanel.exponentialSpinner.setEnabled(localOrderbookImbalanceSettings.isCheckExponentialOfLevels());
		localOrderbookImbalancePanel.exponentialSpinner.setValue(localOrderbookImbalanceSettings.getExponentialOfLevels());
		// Listeners are attached only after the controls hold the stored values, so the setup
		// calls cannot fire them.
		this.levelsSpinner.addChangeListener(new LevelsCountListener(localOrderbookImbalancePanel));
		localOrderbookImbalancePanel.exponentialSpinner.addChangeListener(new ExponentialLevelsListener(localOrderbookImbalancePanel));
		localOrderbookImbalancePanel.limitLevelsCheckBox.addActionListener(new LevelsLimitToggleListener(localOrderbookImbalancePanel));
		localOrderbookImbalancePanel.exponentialCheckBox.addActionListener(new ExponentialToggleListener(localOrderbookImbalancePanel));
		setLayout(new GridBagLayout());
		GridBagConstraints localGridBagConstraints;
		(localGridBagConstraints = new GridBagConstraints()).gridx = 0;
		localGridBagConstraints.gridy = 0;
		// The check boxes keep to the leading edge.
		localGridBagConstraints.anchor = GridBagConstraints.LINE_START;
		localOrderbookImbalancePanel.add(localOrderbookImbalancePanel.limitLevelsCheckBox, localGridBagConstraints);
		GridBagConstraints localGridBagConstraints1;
		(localGridBagConstraints1 = new GridBagConstraints()).gridx = 1;
		localGridBagConstraints1.gridy = 0;
		localOrderbookImbalancePanel.add(localOrderbookImbalancePanel.levelsSpinner, localGridBagConstraints1);
		GridBagConstraints localGridBagConstraints2;
		(localGridBagConstraints2 = new GridBagConstraints()).gridx = 0;
		localGridBagConstraints2.gridy = 1;
		localGridBagConstraints2.anchor = GridBagConstraints.LINE_START;
		localOrderbookImbalancePanel.add(localOrderbookImbalancePanel.exponentialCheckBox, localGridBagConstraints2);
		GridBagConstraints localGridBagConstraints3;
		(localGridBagConstraints3 = new GridBagConstraints()).gridx = 1;
		localGridBagConstraints3.gridy = 1;
		localOrderbookImbalancePanel.add(localOrderbookImbalancePanel.exponentialSpinner, localGridBagConstraints3);
		GridBagConstraints localGridBagConstraints4;
		(localGridBagConstraints4 = new GridBagConstraints()).gridx = 0;
		localGridBagConstraints4.gridy = 2;
		// This filler row takes the spare space, keeping the two control rows at the top rather
		// than vertically centred.
		localGridBagConstraints4.weightx = 1.0D;
		localGridBagConstraints4.weighty = 1.0D;
		localGridBagConstraints4.gridwidth = 2;
		localOrderbookImbalancePanel.add(Box.createVerticalBox(), localGridBagConstraints4);
		// Saves and resets the chart once at construction, so building the panel already applies
		// the stored settings.
		applySettings();
	}

	/**
	 * Persists the shared settings through AppSettings2, then sets debug mode from the active flag
	 * and resets the chart; all four listener classes end here.
	 */
	final void applySettings() {
		AppSettings2.getInstance().updateChartSettings(this.settings);
		this.callback.setDebug(this.settings.getStudies().getOrderbookImbalance().isActive());
		this.callback.reset();
	}

	@Override
	public final boolean isSupported() {
		return AppFlags.imbalanceStudiesEnabled;
	}

	@Override
	public final void setActive2(boolean paramBoolean) {
		super.setActive2(paramBoolean);
		this.settings.getStudies().getOrderbookImbalance().setActive(paramBoolean);
		applySettings();
	}

	@Override
	public final String getTitle() {
		return "Orderbook Imbalance";
	}

	@Override
	public final String getDescription() {
		return "Displays the ratio between the average bid order book size and the average ask order book size. For more information <a href='http://www.charting.example/studies/'>click here</a>.";
	}

	@Override
	public final JComponent getComponent() {
		OrderbookImbalancePanel localOrderbookImbalancePanel = this;
		return this;
	}
}
