/*
 * Derives a byte palette from Histogram2 counts over the chart's volume data and hands it to the
 * chart view via setPalette. The private constructor lays out the controls. The public one fills
 * them from stored AutoContrastSettings while settingsLoaded is false, so buildLevelMap and
 * saveSettings do nothing during loading, and only then attaches listeners and starts the optional
 * repeating timer. Slider changes run applyContrastCurve, then saveSettings. The check methods
 * correct the cut-off fields, and the apply methods commit them to the stored settings that
 * buildLevelMap reads. The ChartSettings object is edited in place and passed to AppSettings2 on
 * each save.
 */
package velox.bookmap;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Arrays;
import java.util.Timer;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import velox.common.Utils;
import velox.config.beans.AutoContrastSettings;
import velox.config.beans.ChartSettings;
import javax.swing.WindowConstants;

    public final class AutoContrastDialog extends BaseDialog implements ChangeListener {
        boolean advancedVisible;
        private JCheckBox recenterCheck;
        /**
         * Package-private because AdjustTimeCheckBox reaches into the dialog: its setSelected also
         * enables or disables intervalCombo to match.
         */
        JCheckBox timeCheck;
        /**
         * Holds interval lengths in seconds as strings; restartAutoTimer and saveSettings parse
         * the selected item with Integer.parseInt.
         */
        JComboBox<String> intervalCombo;
        private JLabel zebraLabel;
        private JLabel advancedLink;
        private JSlider brightnessSlider, gammaSlider;
        private JSlider contrastSlider;
        private JPanel whiteCutOffPanel;
        private JPanel blackCutOffPanel;
        private ButtonGroup blackGroup, whiteGroup;
        JRadioButton whitePercentRadio, blackExactRadio, whiteExactRadio, blackPercentRadio;
        JSlider whitePercentSlider, blackPercentSlider;
        DigitsTextField whiteCutOffField, blackCutOffField;
        MarginButton whiteApply, blackApply;
        private BookmapPanel chartView;
        /**
         * A java.util.Timer runs its task on its own background thread; restartAutoTimer cancels
         * and replaces it, and dispose cancels it.
         */
        private Timer autoTimer;
        /**
         * Shared with the caller: the dialog mutates its AutoContrastSettings in place, and
         * buildLevelMap reads the cut-offs from here rather than from the text fields.
         */
        ChartSettings settings;
        /**
         * Gate for buildLevelMap and saveSettings: while false, both return without effect, so
         * controls can be filled from settings without item listeners rebuilding the palette or
         * saving half-loaded values.
         */
        private boolean settingsLoaded = false;

        /**
         * Creates and lays out every control with default values only; settings and chartView are
         * still null, so anything that needs them must wait for the public constructor.
         */
        private AutoContrastDialog(Frame parent, boolean modal) {
            super(parent, modal);
            this.advancedVisible = false;
            this.blackGroup = new ButtonGroup();
            this.whiteGroup = new ButtonGroup();
            this.recenterCheck = new JCheckBox("Adjust automatically on chart recentering");
            this.timeCheck = new AdjustTimeCheckBox(this, "Adjust automatically every");
            this.intervalCombo = new JComboBox<>(new String[] {"5", "10", "30", "120"});
            // Brightness, contrast and gamma keep JSlider's default 0 to 100 range; buildLevelMap
            // turns each value into a fraction by multiplying by 0.01.
            this.brightnessSlider = new JSlider();
            this.contrastSlider = new JSlider();
            this.gammaSlider = new JSlider();
            this.whitePercentSlider = new JSlider();
            this.blackPercentSlider = new JSlider();
            this.whiteCutOffField = new DigitsTextField("", 7);
            this.blackCutOffField = new DigitsTextField("", 7);
            this.brightnessSlider.setMajorTickSpacing(25);
            this.brightnessSlider.setMinorTickSpacing(5);
            this.brightnessSlider.setPaintLabels(true);
            this.brightnessSlider.setPaintTicks(true);
            this.brightnessSlider.setValue(0);
            this.contrastSlider.setMajorTickSpacing(25);
            this.contrastSlider.setMinorTickSpacing(5);
            this.contrastSlider.setPaintLabels(true);
            this.contrastSlider.setPaintTicks(true);
            this.gammaSlider.setMajorTickSpacing(25);
            this.gammaSlider.setMinorTickSpacing(5);
            this.gammaSlider.setPaintLabels(true);
            this.gammaSlider.setPaintTicks(true);
            this.gammaSlider.setToolTipText("");
            this.gammaSlider.setValue(0);
            this.whitePercentSlider.setMajorTickSpacing(5);
            this.whitePercentSlider.setMinimum(85);
            this.whitePercentSlider.setMaximum(100);
            this.whitePercentSlider.setMinorTickSpacing(1);
            this.whitePercentSlider.setPaintLabels(true);
            this.whitePercentSlider.setPaintTicks(true);
            // The model clamps 0 to the minimum just set, so this slider starts at 85;
            // buildLevelMap trims 100 minus its value as a percent from the bright end, e.g. 95
            // trims 5%.
            this.whitePercentSlider.setValue(0);
            this.blackPercentSlider.setMajorTickSpacing(5);
            // The minimum stays at the default 0, so up to 15% of samples can be trimmed from the
            // dark end.
            this.blackPercentSlider.setMaximum(15);
            this.blackPercentSlider.setMinorTickSpacing(1);
            this.blackPercentSlider.setPaintLabels(true);
            this.blackPercentSlider.setPaintTicks(true);
            this.blackPercentSlider.setValue(0);
            this.zebraLabel = new JLabel();
            this.zebraLabel.setIcon(new ImageIcon(this.getClass().getResource("/resources/icons/zebra_header_low.png")));
            this.zebraLabel.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY, 1));
            JLabel label = new JLabel("Show Advanced Settings ...");
            label.setForeground(new Color(25, 117, 254));
            label.setFont(new Font(label.getFont().getFontName(), 1, label.getFont().getSize()));
            label.addMouseListener(new AdvancedToggleListener(this, label));
            this.advancedLink = label;
            this.whiteApply = new MarginButton("Apply");
            this.blackApply = new MarginButton("Apply");
            // Each radio gets its own item listener before settings load; the public constructor's
            // ButtonGroup.setSelected calls then fire them while settingsLoaded is still false.
            this.whitePercentRadio = new JRadioButton("Percent [%]");
            this.whitePercentRadio.addItemListener(new PercentModeListener(this));
            this.blackPercentRadio = new JRadioButton("Percent [%]");
            this.blackPercentRadio.addItemListener(new ModeToggleListener(this));
            this.whiteExactRadio = new JRadioButton("Exact size:");
            this.whiteExactRadio.addItemListener(new WhiteCutOffListener(this));
            this.blackExactRadio = new JRadioButton("Exact size:");
            this.blackExactRadio.addItemListener(new BlackCutOffListener(this));
            this.whiteApply.addActionListener(new AutoWhiteActionListener(this));
            // Two-column grid: row 0 holds the percent radio and its slider, row 1 the exact radio
            // and a flow panel with the field and Apply button; the black panel repeats this
            // layout.
            JPanel panel = new JPanel(new GridBagLayout());
            panel.setBorder(BorderFactory.createTitledBorder("White cut-off"));
            this.whiteGroup.add(this.whitePercentRadio);
            this.whiteGroup.add(this.whiteExactRadio);
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.insets = new Insets(0, 5, 0, 5);
            gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
            panel.add(this.whitePercentRadio, gridBagConstraints);
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 1;
            gridBagConstraints.insets = new Insets(0, 5, 0, 0);
            gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
            panel.add(this.whiteExactRadio, gridBagConstraints);
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            panel.add(this.whitePercentSlider, gridBagConstraints);
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = 1;
            gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
            JPanel whiteDisplayPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            whiteDisplayPanel.add(this.whiteCutOffField);
            whiteDisplayPanel.add(this.whiteApply);
            panel.add(whiteDisplayPanel, gridBagConstraints);
            this.whiteCutOffPanel = panel;
            this.blackApply.addActionListener(new AutoBlackActionListener(this));
            panel = new JPanel(new GridBagLayout());
            panel.setBorder(BorderFactory.createTitledBorder("Black cut-off"));
            this.blackGroup.add(this.blackPercentRadio);
            this.blackGroup.add(this.blackExactRadio);
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.insets = new Insets(0, 5, 0, 5);
            gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
            panel.add(this.blackPercentRadio, gridBagConstraints);
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 1;
            gridBagConstraints.insets = new Insets(0, 5, 0, 0);
            gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
            panel.add(this.blackExactRadio, gridBagConstraints);
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            panel.add(this.blackPercentSlider, gridBagConstraints);
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = 1;
            gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
            JPanel blackDisplayPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            blackDisplayPanel.add(this.blackCutOffField);
            blackDisplayPanel.add(this.blackApply);
            panel.add(blackDisplayPanel, gridBagConstraints);
            this.blackCutOffPanel = panel;
            JPanel contentPane = (JPanel)this.getContentPane();
            // Rows from the top: zebra image, recentering checkbox, timer row, contrast,
            // brightness, white panel, black panel, advanced link; rows with gridwidth 2 span both
            // columns.
            contentPane.setLayout(new GridBagLayout());
            contentPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.gridwidth = 2;
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            contentPane.add(this.zebraLabel, gridBagConstraints);
            GridBagConstraints gr = new GridBagConstraints();
            gr.gridx = 0;
            gr.gridy = 1;
            gr.gridwidth = 2;
            gr.anchor = GridBagConstraints.FIRST_LINE_START;
            gr.insets = new Insets(10, 10, 0, 0);
            contentPane.add(this.recenterCheck, gr);
            gr = new GridBagConstraints();
            gr.gridx = 0;
            gr.gridy = 2;
            gr.gridwidth = 2;
            gr.anchor = GridBagConstraints.FIRST_LINE_START;
            gr.insets = new Insets(10, 5, 0, 0);
            JPanel timePane = new JPanel(new FlowLayout(FlowLayout.LEFT));
            timePane.add(this.timeCheck);
            timePane.add(this.intervalCombo);
            timePane.add(new JLabel("sec."));
            contentPane.add(timePane, gr);
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 3;
            gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_END;
            gridBagConstraints.insets = new Insets(10, 0, 0, 5);
            contentPane.add(new JLabel("Contrast [%]"), gridBagConstraints);
            gr = new GridBagConstraints();
            gr.gridx = 1;
            gr.gridy = 3;
            gr.fill = GridBagConstraints.HORIZONTAL;
            gr.insets = new Insets(10, 0, 0, 0);
            contentPane.add(this.contrastSlider, gr);
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 4;
            gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_END;
            gridBagConstraints.insets = new Insets(10, 10, 0, 5);
            contentPane.add(new JLabel("Brightness [%]"), gridBagConstraints);
            gr = new GridBagConstraints();
            gr.gridx = 1;
            gr.gridy = 4;
            gr.fill = GridBagConstraints.HORIZONTAL;
            gr.insets = new Insets(10, 0, 0, 0);
            contentPane.add(this.brightnessSlider, gr);
            gr = new GridBagConstraints();
            gr.gridx = 0;
            gr.gridy = 5;
            gr.gridwidth = 2;
            gr.insets = new Insets(10, 0, 0, 0);
            contentPane.add(this.whiteCutOffPanel, gr);
            gr = new GridBagConstraints();
            gr.gridx = 0;
            gr.gridy = 6;
            gr.gridwidth = 2;
            gr.insets = new Insets(10, 0, 0, 0);
            contentPane.add(this.blackCutOffPanel, gr);
            gr = new GridBagConstraints();
            gr.gridx = 0;
            gr.gridy = 7;
            gr.gridwidth = 2;
            gr.fill = GridBagConstraints.HORIZONTAL;
            gr.insets = new Insets(10, 0, 0, 0);
            contentPane.add(this.advancedLink, gr);
            this.pack();
            // The first pack sizes the dialog with every row visible; hiding the cut-off panels
            // and packing again shrinks it to the rows that remain.
            this.setAdvancedVisible(this.advancedVisible);
            this.pack();
            ActivationDialogs.centerWindow(this);
        }

        public AutoContrastDialog(Frame parentWindow, BookmapPanel view2D, ChartSettings liveSettings) {
            this(parentWindow, BuildInfo.trial);
            this.setTitle("Contrast Configuration");
            // Closing only hides; the timer runs on until the chart's removeNotify disposes the dialog.
            this.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
            this.setResizable(false);
            this.chartView = view2D;
            this.settings = liveSettings;
            this.settingsLoaded = false;
            AutoContrastSettings acs = this.settings.getAutoContrast();
            this.recenterCheck.setSelected(acs.isAdjustOnRecentering());
            this.timeCheck.setSelected(acs.isAdjustOnTime());
            this.intervalCombo.setEnabled(this.timeCheck.isSelected());
            // On a non-editable JComboBox, a value not among the listed items leaves the selection
            // unchanged, so the first item, 5, stays selected.
            this.intervalCombo.setSelectedItem(String.valueOf(acs.getOnTime()));
            int maxColor;
            // A negative stored white cut-off is replaced by the chart's current maxVolume and
            // written back at once, so the field and the exact-mode histogram start from a real
            // value.
            if (acs.getWhiteCutOff() < 0) {
                maxColor = this.chartView.data.maxVolume;
                acs.setWhiteCutOff(maxColor);
                AppSettings2.getInstance().updateChartSettings(this.settings);
            }

            this.whiteCutOffField.setText(Integer.toString(acs.getWhiteCutOff()));
            this.blackCutOffField.setText(Integer.toString(acs.getBlackCutOff()));
            // ButtonGroup.setSelected fires the radios' item listeners; PercentModeListener, for
            // example, updates enabled states, but its buildLevelMap and saveSettings calls are
            // skipped because settingsLoaded is false.
            this.whiteGroup.setSelected(acs.isExecWhiteCutOff() ? this.whiteExactRadio.getModel() : this.whitePercentRadio.getModel(), true);
            this.blackGroup.setSelected(acs.isExecBlackCutOff() ? this.blackExactRadio.getModel() : this.blackPercentRadio.getModel(), true);
            this.contrastSlider.setValue(acs.getContrast());
            this.brightnessSlider.setValue(acs.getBrightness());
            // Gamma starts from AppConfig.defaultGamma each time; saveSettings never writes it.
            this.gammaSlider.setValue(AppConfig.defaultGamma);
            this.whitePercentSlider.setValue(acs.getPercentWhiteCutOff());
            this.blackPercentSlider.setValue(acs.getPercentBlackCutOff());
            this.settingsLoaded = true;
            this.zebraLabel.addMouseListener(new ZebraClickListener(this));
            this.recenterCheck.addActionListener(new RefreshActionListener(this));
            this.timeCheck.addActionListener(new CheckboxToggleListener(this));
            this.intervalCombo.addActionListener(new ApplyActionListener(this));
            this.contrastSlider.addChangeListener(this);
            this.brightnessSlider.addChangeListener(this);
            this.gammaSlider.addChangeListener(this);
            this.whitePercentSlider.addChangeListener(this);
            this.blackPercentSlider.addChangeListener(this);
            this.whiteCutOffField.addFocusListener(new FirstFieldFocusListener(this));
            this.whiteCutOffField.addKeyListener(new FirstFieldEnterListener(this));
            this.blackCutOffField.addFocusListener(new SecondFieldFocusListener(this));
            this.blackCutOffField.addKeyListener(new SecondFieldEnterListener(this));
            // Starts the repeating timer only if the time checkbox was stored as on; with it off,
            // initListeners applies the curve when the recentering checkbox is selected.
            this.restartAutoTimer();
            if (!this.timeCheck.isSelected()) {
                this.initListeners();
            }

            this.applyContrastCurve();
        }

        @Override
        public final void stateChanged(ChangeEvent e) {
            this.applyContrastCurve();
            this.saveSettings();
        }

        /**
         * Cancels the old timer before anything else, so at most one timer from this dialog runs
         * at a time; with the checkbox off, none is started.
         */
        final void restartAutoTimer() {
            if (this.autoTimer != null) {
                this.autoTimer.cancel();
            }

            if (this.timeCheck.isSelected()) {
                RefreshTask2 autoTask = new RefreshTask2(this);
                this.autoTimer = new Timer();
                long interval = 1000 * Integer.parseInt((String)this.intervalCombo.getSelectedItem());
                // The first run comes after one second, then one every interval, e.g. "30" gives
                // 30000 ms; the task executes on the timer's thread, not the Swing event thread.
                this.autoTimer.schedule(autoTask, 1000L, interval);
            }

        }

        public final void initListeners() {
            if (this.recenterCheck.isSelected()) {
                this.applyContrastCurve();
            }

        }

        /**
         * Synchronized on the dialog, like buildLevelMap, so calls from different threads build
         * palettes one at a time.
         */
        final synchronized void applyContrastCurve() {
            // Any value other than "0", including null since "0".equals(null) is false, selects
            // buildLevelMap.
            if (!"0".equals(AppSettings.getGeneral2("new_contrast"))) {
                this.buildLevelMap();
            } else {
                // This path inverts the brightness slider: 0 gives 1.0 and 40 gives 0.6, whereas
                // buildLevelMap uses the value times 0.01 directly. It also skips the
                // settingsLoaded check.
                double brightness = 0.01 * (double)(100 - this.brightnessSlider.getValue());
                byte[] lut = LutBuilder.computeLut(this.chartView.data.volumes, this.chartView.data.currentIndex, 0.040000000000000036, brightness);
                this.chartView.setPalette(lut);
            }
        }

        /**
         * Histogram counts pass through optional zeroing below the exact black cut-off and percent
         * trimming at both ends. A cumulative curve blended with a linear ramp by contrast
         * follows, then a brightness curve and a gamma curve, giving one 0..255 level per
         * remaining bin.
         */
        final synchronized void buildLevelMap() {
            if (this.settingsLoaded) {
                boolean exactBlack = this.blackExactRadio.isSelected();
                boolean exactWhite = this.whiteExactRadio.isSelected();
                // The cut-offs come from the stored settings, not the text fields, so typed values
                // take effect only after an apply method or saveSettings has stored them.
                int runBlackCutOff = this.settings.getAutoContrast().getBlackCutOff();
                int runWhiteCutOff = this.settings.getAutoContrast().getWhiteCutOff();
                // In exact-white mode the stored white cut-off is passed to Histogram2; otherwise
                // the three-argument constructor is used.
                int[] counts = exactWhite ? (new Histogram2(this, this.chartView.data.volumes, this.chartView.data.currentIndex, runWhiteCutOff)).counts : (new Histogram2(this, this.chartView.data.volumes, this.chartView.data.currentIndex)).counts;
                if (exactBlack) {
                    // Empties bins 0 to cut-off minus 1, e.g. cut-off 3 zeroes bins 0, 1 and 2;
                    // Math.min stops the fill at the array end when the cut-off exceeds the bin
                    // count.
                    Arrays.fill(counts, 0, Math.min(runBlackCutOff, counts.length), 0);
                }

                double gamma = 0.01 * (double)this.gammaSlider.getValue();
                double brightness = 0.01 * (double)this.brightnessSlider.getValue();
                double contrast = 0.01 * (double)this.contrastSlider.getValue();
                // Exact modes trim nothing by percent; otherwise white slider 95 gives 0.05 (top
                // 5% of samples) and black slider 2 gives 0.02 (bottom 2%).
                double whitePortion = exactWhite ? 0.0 : (double)(100 - this.whitePercentSlider.getValue()) * 0.01;
                double blackPortion = exactBlack ? 0.0 : (double)this.blackPercentSlider.getValue() * 0.01;

                // Cut the requested share of samples off the dark and the bright end of the histogram
                int total = LutBuilder.sum(counts);
                int[] trimmed;
                if (total == 0) {
                    trimmed = new int[0];
                } else {
                    int left = 0;
                    int leftRest = (int)(total * blackPortion);
                    // Walks up from bin 0, subtracting counts until the budget goes negative; left
                    // ends on the bin where the cut lands, and -leftRest is what that bin keeps.
                    // E.g. counts {2,3,5,10} with leftRest 4: 4-2=2 moves to bin 1, then 2-3=-1
                    // stops, so left is 1 and keeps 1 sample. Empty bins subtract nothing, so they
                    // are always passed over.
                    while (leftRest >= 0) {
                        if ((leftRest -= counts[left]) >= 0) {
                            ++left;
                        }
                    }

                    int right = counts.length - 1;
                    int rightRest = (int)(total * whitePortion);
                    // Mirror of the loop above from the top bin down; with the same counts and
                    // rightRest 1, 1-10=-9 stops at once, so right is 3 and bin 3 keeps 9.
                    while (rightRest >= 0) {
                        if ((rightRest -= counts[right]) >= 0) {
                            --right;
                        }
                    }

                    // Bins below left stay 0 and bins above right are dropped, so cut, and later
                    // the level map, has right + 1 entries; in the example, cut is {0,1,5,9}, 15
                    // of the 20 samples.
                    int[] cut = new int[right + 1];
                    System.arraycopy(counts, left, cut, left, right - left + 1);
                    if (left < right) {
                        cut[left] = -leftRest;
                        cut[right] = -rightRest;
                    } else {
                        // Both cuts land in one bin: leftPart and rightPart are what each side
                        // removed from it, and the bin keeps the rest. E.g. a lone bin of 10 with
                        // leftRest -9 and rightRest -10 gives leftPart 1 and rightPart 0, so 9
                        // remain.
                        int leftPart = counts[left] + leftRest;
                        int rightPart = counts[left] + rightRest;
                        cut[left] = counts[left] - leftPart - rightPart;
                    }

                    trimmed = cut;
                }

                byte[] levelMap;
                if (trimmed.length == 0) {
                    levelMap = new byte[0];
                } else {
                    int bleft;
                    // bleft is the first non-empty bin; bins before it map to level 0.
                    for (bleft = 0; bleft < trimmed.length && trimmed[bleft] == 0; ++bleft) {
                    }

                    // bsize is the last index and width the span of used bins; for {0,1,5,9},
                    // bleft is 1, bsize 3 and width 2.
                    int bsize = trimmed.length - 1;
                    int width = bsize - bleft;
                    double[] temp = new double[trimmed.length + 1];
                    int swsz = LutBuilder.sum(trimmed);
                    int sum = 0;

                    // temp[x] is the share of samples in bins before x, and temp[length] is 1.0,
                    // so each bin spans temp[x] to temp[x+1]; for {0,1,5,9} this gives {0, 0,
                    // 1/15, 6/15, 1}.
                    for (int x = 0; x < trimmed.length; ++x) {
                        temp[x] = (double)sum / swsz;
                        sum += trimmed[x];
                    }

                    temp[trimmed.length] = 1.0;
                    // Each bin's position is taken as temp[i] + temp[i+1], twice its midpoint;
                    // b_base is that sum for the first used bin and b_height for the last, so
                    // hist_y runs from 0 at bleft to 1 at the top bin.
                    double b_height = temp[temp.length - 1] + temp[temp.length - 2];
                    double b_base = temp[bleft] + temp[bleft + 1];
                    SplineCoefficients sp = new SplineCoefficients(gamma);
                    byte[] b = new byte[trimmed.length];

                    for (int i = 0; i < b.length; ++i) {
                        double linear_y;
                        if (i < bleft) {
                            linear_y = 0.0;
                        } else if (i == bsize && i == bleft) {
                            linear_y = 0.5;
                        } else {
                            linear_y = (double)(i - bleft) / width;
                        }

                        double hist_y;
                        if (i < bleft) {
                            hist_y = 0.0;
                        } else if (b_height == b_base) {
                            hist_y = 0.5;
                        } else {
                            // E.g. bin 2 of {0,1,5,9}: (1/15 + 6/15 - 1/15) / (1.4 - 1/15) = 0.4 /
                            // (4/3) = 0.3, while its linear_y is (2-1)/2 = 0.5.
                            hist_y = (temp[i] + temp[i + 1] - b_base) / (b_height - b_base);
                        }

                        // Contrast 1 uses only the cumulative position and 0 only the linear ramp;
                        // with contrast 0.5 the bin above gets 0.5*0.3 + 0.5*0.5 = 0.4.
                        double y3 = hist_y * contrast + linear_y * (1.0 - contrast);
                        double pivot = 1.0 - brightness;
                        // The rational curve maps 0 to 0, 1 to 1 and pivot to 0.5, so brightness b
                        // moves the mid level to input 1 - b, e.g. brightness 0.6 maps 0.4 to 0.5;
                        // at brightness 0.5 it reduces to y. The pivot case returns 0.5 directly,
                        // where the formula would give 0/0 for pivot 0 or 1.
                        double shaped = y3 <= 0.0 ? 0.0
                                : y3 == pivot ? 0.5 : y3 >= 1.0 ? 1.0 : (pivot - 1.0) * y3 / ((pivot * 2.0 - 1.0) * y3 - pivot);

                        // Gamma curve: linear between the knots, quadratic outside, clamped to [0, 1]
                        double mapped;
                        if (shaped >= 1.0) {
                            mapped = 1.0;
                        } else if (shaped <= 0.0) {
                            mapped = 0.0;
                        } else {
                            double curve;
                            if (shaped >= sp.x0 && shaped <= sp.x1) {
                                curve = (shaped - sp.x0) * (sp.y1 - sp.y0) / (sp.x1 - sp.x0) + sp.y0;
                            } else {
                                double quadA;
                                double quadB;
                                double quadC;
                                // The lower quadratic has no constant term, so it passes through 0
                                // at input 0; the upper one uses coefC, coefD and coefE in full.
                                if (shaped <= sp.x0) {
                                    quadA = sp.coefA;
                                    quadB = sp.coefB;
                                    quadC = 0.0;
                                } else {
                                    quadA = sp.coefC;
                                    quadB = sp.coefD;
                                    quadC = sp.coefE;
                                }

                                curve = quadA * shaped * shaped + quadB * shaped + quadC;
                            }

                            mapped = Math.min(Math.max(curve, 0.0), 1.0);
                        }

                        // Truncates toward zero, e.g. 0.4 gives 102; levels above 127 wrap into
                        // negative bytes, e.g. 1.0 gives 255, stored as -1.
                        byte color_index = (byte)(int)(mapped * 255.0);
                        b[i] = color_index;
                    }

                    levelMap = b;
                }

                this.chartView.setPalette(levelMap);
            }
        }

        /**
         * Toggles each child of both cut-off panels as well as the panels; it does not call pack
         * itself, and the constructor packs after calling it.
         */
        final void setAdvancedVisible(boolean visible) {
            Component[] components;
            int count = (components = this.whiteCutOffPanel.getComponents()).length;

            for(int i = 0; i < count; ++i) {
                Component component;
                (component = components[i]).setVisible(visible);
            }

            this.whiteCutOffPanel.setVisible(visible);
            count = (components = this.blackCutOffPanel.getComponents()).length;

            for(int i = 0; i < count; ++i) {
                Component component;
                (component = components[i]).setVisible(visible);
            }

            this.blackCutOffPanel.setVisible(visible);
        }

        /**
         * Copies every control except gamma into the stored settings and hands the ChartSettings
         * to AppSettings2. The field texts are written as the stored cut-offs too, so any save,
         * such as a slider move, commits an edited but unapplied value, and the next palette build
         * uses it. Field texts are parsed untrimmed with Integer.parseInt.
         */
        final void saveSettings() {
            if (this.settingsLoaded) {
                AutoContrastSettings acs = this.settings.getAutoContrast();
                acs.setAdjustOnRecentering(this.recenterCheck.isSelected());
                acs.setAdjustOnTime(this.timeCheck.isSelected());
                acs.setOnTime(Integer.parseInt(this.intervalCombo.getSelectedItem().toString()));
                acs.setContrast(this.contrastSlider.getValue());
                acs.setBrightness(this.brightnessSlider.getValue());
                acs.setExecWhiteCutOff(this.whiteExactRadio.isSelected());
                acs.setWhiteCutOff(Integer.parseInt(this.whiteCutOffField.getText()));
                acs.setPercentWhiteCutOff(this.whitePercentSlider.getValue());
                acs.setExecBlackCutOff(this.blackExactRadio.isSelected());
                acs.setBlackCutOff(Integer.parseInt(this.blackCutOffField.getText()));
                acs.setPercentBlackCutOff(this.blackPercentSlider.getValue());
                AppSettings2.getInstance().updateChartSettings(this.settings);
            }
        }

        @Override
        public final void dispose() {
            if (this.autoTimer != null) {
                this.autoTimer.cancel();
            }

            super.dispose();
        }

        @Override
        public final void setVisible(boolean visible) {
            super.setVisible(visible);
            if (!visible) {
                this.whiteCutOffField.setText(String.valueOf(this.settings.getAutoContrast().getWhiteCutOff()));
                this.blackCutOffField.setText(String.valueOf(this.settings.getAutoContrast().getBlackCutOff()));
            }

        }

        /**
         * Corrects the white field in place: empty becomes the stored white cut-off, and a value
         * above AppConfig.maxWhiteCutOff becomes that maximum. Zero or negative becomes the black
         * field plus 1, and in exact-black mode a value not above black also becomes black plus 1,
         * e.g. black 40 and white 30 give 41.
         */
        final void checkWhiteCutOffField() {
            if (this.whiteCutOffField.getText().trim().isEmpty()) {
                this.whiteCutOffField.setText(String.valueOf(this.settings.getAutoContrast().getWhiteCutOff()));
            }

            double value;
            if ((value = Double.parseDouble(this.whiteCutOffField.getText())) > AppConfig.maxWhiteCutOff) {
                this.whiteCutOffField.setText(String.valueOf(AppConfig.maxWhiteCutOff));
            }

            if (value <= 0.0) {
                int blackValue = Integer.parseInt(this.blackCutOffField.getText());
                this.whiteCutOffField.setText(String.valueOf(blackValue + 1));
                return;
            }

            int blackValue;
            if (this.blackExactRadio.isSelected() && (blackValue = Integer.parseInt(this.blackCutOffField.getText())) >= value) {
                this.whiteCutOffField.setText(String.valueOf(blackValue + 1));
            }
        }

        /**
         * The white radio decides the limits: in white percent mode black is clamped to
         * AppConfig.minBlackCutOff..maxBlackCutOff. In white exact mode it is kept below the white
         * field, e.g. white 100 and black 150 give 99, and a negative value becomes
         * AppConfig.defaultBlackCutOff; empty text first becomes that default.
         */
        final void checkBlackCutOffField() {
            if (this.blackCutOffField.getText().trim().isEmpty()) {
                this.blackCutOffField.setText(String.valueOf(AppConfig.defaultBlackCutOff));
            }

            double value = Double.parseDouble(this.blackCutOffField.getText());
            if (this.whitePercentRadio.isSelected()) {
                if (value < 0.0) {
                    this.blackCutOffField.setText(String.valueOf(AppConfig.minBlackCutOff));
                }

                if (value > AppConfig.maxBlackCutOff) {
                    this.blackCutOffField.setText(String.valueOf(AppConfig.maxBlackCutOff));
                }
            } else {
                int whiteValue = Integer.parseInt(this.whiteCutOffField.getText());
                if (value >= whiteValue) {
                    this.blackCutOffField.setText(String.valueOf(whiteValue - 1));
                }

                if (value < 0.0) {
                    this.blackCutOffField.setText(String.valueOf(AppConfig.defaultBlackCutOff));
                }
            }
        }

        /**
         * Stores the field value before rebuilding because buildLevelMap reads the cut-offs from
         * the settings, then saves; surrounding spaces are trimmed before parsing.
         */
        final void applyWhiteCutOff() {
            this.settings.getAutoContrast().setWhiteCutOff(Integer.parseInt(this.whiteCutOffField.getText().trim()));
            this.applyContrastCurve();
            this.saveSettings();
        }

        final void applyBlackCutOff() {
            this.settings.getAutoContrast().setBlackCutOff(Integer.parseInt(this.blackCutOffField.getText().trim()));
            this.applyContrastCurve();
            this.saveSettings();
        }

    }
