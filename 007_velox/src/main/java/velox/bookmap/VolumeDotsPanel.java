/*
 * Settings panel for the volume dots study: two threshold spinners (minimum trade size and minimum
 * pixel volume) with Apply buttons, three 0 to 100 sliders for circle size, transparency and dot
 * hiding, and a Restore button. Listener classes write each control into the shared ChartSettings
 * and call updateView, which saves the settings and either resets or only refreshes the chart. For
 * the spinners, caret listeners enable an Apply button while the typed text differs from the
 * stored value, and committed spinner changes click Apply at once.
 */
package velox.bookmap;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import velox.config.beans.ChartSettings;
import velox.config.beans.studies.VolumeDotsSettings;

public class VolumeDotsPanel extends StudyPanel implements StudyConfigurable {
	private JPanel buttonPanel;
	private JPanel transparencyPanel;
	private JPanel circleSizePanel;
	private JPanel hideDotsPanel;
	JSpinner minPixelVolumeSpinner;
	JSpinner minTradeSizeSpinner;
	/**
	 * Enabled only while the caret listener finds differing text, or briefly by the spinner
	 * listener before it clicks.
	 */
	JButton applyPixelVolumeButton;
	JButton applyTradeSizeButton;
	JSlider circleAlphaSlider;
	JSlider circleSizeSlider;
	JSlider hideDotsSizeSlider;
	private JButton restoreButton;
	/**
	 * Target of the reset and refresh calls from updateView.
	 */
	private MapControl callback;
	/**
	 * Shared with the listener classes, which change the volume dots settings through it.
	 */
	public ChartSettings settings;

	public VolumeDotsPanel(MapControl paramMapControl, ChartSettings paramChartSettings) {
		// The panel starts active exactly when the stored volume dots study is active.
		super(paramChartSettings.getStudies().getVolumeDots().isActive());
		setSize(300, 210);
		this.callback = paramMapControl;
		this.settings = paramChartSettings;
		VolumeDotsPanel localVolumeDotsPanel = this;
		VolumeDotsSettings localVolumeDotsSettings;
		// JSlider throws IllegalArgumentException if a stored value lies outside 0 to 100.
		localVolumeDotsPanel.circleSizeSlider = new JSlider(0, 100, (localVolumeDotsSettings = this.settings.getStudies().getVolumeDots()).getCircleSize());
		localVolumeDotsPanel.circleAlphaSlider = new JSlider(0, 100, localVolumeDotsSettings.getCircleAlpha());
		localVolumeDotsPanel.hideDotsSizeSlider = new JSlider(0, 100, localVolumeDotsSettings.getHideDotsSize());
		// Thresholds run from 1 to Integer.MAX_VALUE; a stored value below 1 makes
		// SpinnerNumberModel throw.
		localVolumeDotsPanel.minTradeSizeSpinner = new JSpinner(new SpinnerNumberModel(localVolumeDotsSettings.getMinTradeSize(), 1, 2147483647, 1));
		localVolumeDotsPanel.minPixelVolumeSpinner = new JSpinner(new SpinnerNumberModel(localVolumeDotsSettings.getMinPixelVolume(), 1, 2147483647, 1));
		// Both Apply buttons share the label; createSpinnerRow below pairs each one with its
		// spinner.
		localVolumeDotsPanel.applyPixelVolumeButton = new JButton("Apply");
		localVolumeDotsPanel.applyTradeSizeButton = new JButton("Apply");
		localVolumeDotsPanel.restoreButton = new JButton("Restore");
		localVolumeDotsPanel.circleSizePanel = new JPanel(new BorderLayout());
		localVolumeDotsPanel.circleSizePanel.setBorder(BorderFactory.createTitledBorder("Circle sizes"));
		localVolumeDotsPanel.circleSizePanel.add(localVolumeDotsPanel.circleSizeSlider, "Center");
		localVolumeDotsPanel.transparencyPanel = new JPanel(new BorderLayout());
		localVolumeDotsPanel.transparencyPanel.setBorder(BorderFactory.createTitledBorder("Transparency"));
		localVolumeDotsPanel.transparencyPanel.add(localVolumeDotsPanel.circleAlphaSlider, "Center");
		localVolumeDotsPanel.hideDotsPanel = new JPanel(new BorderLayout());
		localVolumeDotsPanel.hideDotsPanel.setBorder(BorderFactory.createTitledBorder("Hide dots when their density reaches..."));
		localVolumeDotsPanel.hideDotsPanel.add(localVolumeDotsPanel.hideDotsSizeSlider, "Center");
		localVolumeDotsPanel.buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		localVolumeDotsPanel.buttonPanel.add(localVolumeDotsPanel.restoreButton);
		// A committed value change, from the arrows or from typed text that has been committed,
		// enables and clicks the Apply button.
		this.minTradeSizeSpinner.addChangeListener(new MinTradeSizeSpinnerListener(localVolumeDotsPanel));
		// The caret listener watches the editor's text field, which sees typed text before it is
		// committed to the spinner; the cast holds for the number editor that JSpinner creates for
		// a SpinnerNumberModel.
		JFormattedTextField localJFormattedTextField;
		(localJFormattedTextField = ((JSpinner.DefaultEditor) localVolumeDotsPanel.minTradeSizeSpinner.getEditor()).getTextField()).addCaretListener(new MinTradeSizeCaretListener(localVolumeDotsPanel, localJFormattedTextField));
		localVolumeDotsPanel.minPixelVolumeSpinner.addChangeListener(new MinPixelVolumeSpinnerListener(localVolumeDotsPanel));
		(localJFormattedTextField = ((JSpinner.DefaultEditor) localVolumeDotsPanel.minPixelVolumeSpinner.getEditor()).getTextField()).addCaretListener(new MinPixelVolumeCaretListener(localVolumeDotsPanel, localJFormattedTextField));
		// The Apply buttons start disabled because the spinners already hold the stored values.
		localVolumeDotsPanel.applyPixelVolumeButton.setEnabled(false);
		localVolumeDotsPanel.applyPixelVolumeButton.addActionListener(new ApplyPixelVolumeListener(localVolumeDotsPanel));
		localVolumeDotsPanel.applyTradeSizeButton.setEnabled(false);
		localVolumeDotsPanel.applyTradeSizeButton.addActionListener(new ApplyTradeSizeListener(localVolumeDotsPanel));
		localVolumeDotsPanel.circleSizeSlider.addChangeListener(new CircleSizeListener(localVolumeDotsPanel));
		localVolumeDotsPanel.circleAlphaSlider.addChangeListener(new CircleAlphaListener(localVolumeDotsPanel));
		localVolumeDotsPanel.hideDotsSizeSlider.addChangeListener(new HideDotsSizeListener(localVolumeDotsPanel));
		// Restore pushes the defaults into these same controls, so their listeners above save
		// again and update the chart.
		localVolumeDotsPanel.restoreButton.addActionListener(new RestoreDefaultsListener(localVolumeDotsPanel));
		setLayout(new GridBagLayout());
		GridBagConstraints localGridBagConstraints1;
		(localGridBagConstraints1 = new GridBagConstraints()).gridx = 0;
		localGridBagConstraints1.gridy = 0;
		// The EAST anchor below right-aligns the spinner rows.
		localGridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		// The trade size row gets a 5 pixel gap below it.
		localGridBagConstraints1.insets = new Insets(0, 0, 5, 0);
		localVolumeDotsPanel.add(new JLabel("Minimum accountable trade size:"), localGridBagConstraints1);
		GridBagConstraints localGridBagConstraints2;
		(localGridBagConstraints2 = new GridBagConstraints()).gridx = 1;
		localGridBagConstraints2.gridy = 0;
		localGridBagConstraints2.insets = new Insets(0, 0, 5, 0);
		localGridBagConstraints2.anchor = GridBagConstraints.EAST;
		// createSpinnerRow pairs the spinner with its Apply button in one right-aligned cell.
		localVolumeDotsPanel.add(createSpinnerRow(localVolumeDotsPanel.minTradeSizeSpinner, localVolumeDotsPanel.applyTradeSizeButton), localGridBagConstraints2);
		GridBagConstraints localGridBagConstraints3;
		(localGridBagConstraints3 = new GridBagConstraints()).gridx = 0;
		localGridBagConstraints3.gridy = 1;
		localGridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
		localVolumeDotsPanel.add(new JLabel("Minimum accountable pixel volume:"), localGridBagConstraints3);
		GridBagConstraints localGridBagConstraints4;
		(localGridBagConstraints4 = new GridBagConstraints()).gridx = 1;
		localGridBagConstraints4.gridy = 1;
		localGridBagConstraints4.anchor = GridBagConstraints.EAST;
		// Same spinner row layout for the pixel volume threshold, but with no bottom gap.
		localVolumeDotsPanel.add(createSpinnerRow(localVolumeDotsPanel.minPixelVolumeSpinner, localVolumeDotsPanel.applyPixelVolumeButton), localGridBagConstraints4);
		GridBagConstraints localGridBagConstraints5;
		(localGridBagConstraints5 = new GridBagConstraints()).gridx = 0;
		localGridBagConstraints5.gridy = 2;
		// Each slider panel spans both columns and stretches across them.
		localGridBagConstraints5.gridwidth = 2;
		localGridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
		localVolumeDotsPanel.add(localVolumeDotsPanel.circleSizePanel, localGridBagConstraints5);
		GridBagConstraints localGridBagConstraints6;
		(localGridBagConstraints6 = new GridBagConstraints()).gridx = 0;
		localGridBagConstraints6.gridy = 3;
		localGridBagConstraints6.gridwidth = 2;
		localGridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
		localVolumeDotsPanel.add(localVolumeDotsPanel.transparencyPanel, localGridBagConstraints6);
		GridBagConstraints localGridBagConstraints7;
		(localGridBagConstraints7 = new GridBagConstraints()).gridx = 0;
		localGridBagConstraints7.gridy = 4;
		localGridBagConstraints7.gridwidth = 2;
		localGridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
		localVolumeDotsPanel.add(localVolumeDotsPanel.hideDotsPanel, localGridBagConstraints7);
		GridBagConstraints localGridBagConstraints8;
		(localGridBagConstraints8 = new GridBagConstraints()).gridx = 1;
		// Rows 5 and 6 hold nothing; GridBagLayout gives empty rows no height, so the Restore row
		// sits right below the hide dots panel.
		localGridBagConstraints8.gridy = 7;
		localGridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
		localGridBagConstraints8.insets = new Insets(5, 0, 0, 0);
		localVolumeDotsPanel.add(localVolumeDotsPanel.buttonPanel, localGridBagConstraints8);
		GridBagConstraints localGridBagConstraints9;
		(localGridBagConstraints9 = new GridBagConstraints()).gridx = 0;
		localGridBagConstraints9.gridy = 8;
		// The filler takes the spare space so that the rows above stay at the top.
		localGridBagConstraints9.weightx = 1.0D;
		localGridBagConstraints9.weighty = 1.0D;
		localGridBagConstraints9.gridwidth = 2;
		localVolumeDotsPanel.add(Box.createVerticalBox(), localGridBagConstraints9);
		// Saves and resets the chart once during construction.
		updateView(true);
	}

	/**
	 * Returns a new right-aligned flow panel holding the spinner followed by the button.
	 */
	private static JComponent createSpinnerRow(JSpinner paramJSpinner, JButton paramJButton) {
		JPanel localJPanel;
		(localJPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT))).add(paramJSpinner);
		localJPanel.add(paramJButton);
		return localJPanel;
	}

	/**
	 * Persists the shared settings, then resets the chart when the argument is true (thresholds,
	 * hiding, activation, restore) or only refreshes it when false (circle size and transparency).
	 */
	final void updateView(boolean paramBoolean) {
		AppSettings2.getInstance().updateChartSettings(this.settings);
		if (paramBoolean) {
			this.callback.reset();
		} else {
			this.callback.refresh();
		}
	}

	@Override
	public final String getDescription() {
		return "Volume dots represent the volume, traded at time period, represented by monitor resolution and current chart zoom. For more information <a href='http://www.charting.example/studies/'>click here</a>.";
	}

	@Override
	public final boolean isSupported() {
		return true;
	}

	@Override
	public final void setActive2(boolean paramBoolean) {
		// Records the flag after StudyPanel's own update, then saves and resets.
		super.setActive2(paramBoolean);
		this.settings.getStudies().getVolumeDots().setActive(paramBoolean);
		updateView(true);
	}

	@Override
	public final String getTitle() {
		return "Volume Dots";
	}

	@Override
	public final JComponent getComponent() {
		VolumeDotsPanel localVolumeDotsPanel = this;
		return this;
	}
}
