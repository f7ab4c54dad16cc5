/*
 * Builds the modal launch window where the user picks a run mode (replay, live data with simulated
 * trading, or brokerage trading), a replay source or trading platform, and whether to record live
 * data, saving each choice in AppSettings. The constructor restores saved choices, attaches one
 * listener object per control and starts LicenseCheckWorker, which checks the license off the
 * event thread, then decides which modes are available and enables OK. updateControls swaps the
 * combo contents to fit the mode; confirmSelection, reached by OK or Enter, stores the mode and
 * hides the window.
 */
package velox.bookmap;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.KeyEventDispatcher;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingUtilities;

import velox.common.Utils;
import javax.swing.WindowConstants;

public final class BookMapLaunchDialog extends JDialog implements KeyEventDispatcher {
	/**
	 * Becomes true only in confirmSelection; closing the window by its frame disposes it and
	 * leaves this false.
	 */
	public boolean confirmed = false;
	JButton okButton;
	public JCheckBox recordCheckBox;
	JComboBox platformCombo;
	public JComboBox replayCombo;
	private JLabel platformLabel;
	private JPanel optionsPanel;
	public JRadioButton replayRadio;
	public JRadioButton brokerageRadio;
	JRadioButton liveRadio;

	public BookMapLaunchDialog() {
		// A null owner with modal true gives an ownerless modal dialog, so setVisible(true) blocks
		// its caller until the dialog is hidden or disposed.
		super((Dialog) null, true);
		optionsPanel = new JPanel();
		replayRadio = new JRadioButton();
		liveRadio = new JRadioButton();
		brokerageRadio = new JRadioButton();
		platformCombo = new JComboBox();
		platformLabel = new JLabel();
		replayCombo = new JComboBox();
		okButton = new JButton();
		recordCheckBox = new JCheckBox();
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("BookMap run options");
		setResizable(false);
		optionsPanel.setBorder(BorderFactory.createEtchedBorder());
		replayRadio.setText("Replay data / Trading simulated by Bookmap");
		liveRadio.setText("Live data / Trading simulated by Bookmap");
		brokerageRadio
				.setText("Live data / Trading through your brokerage account (real or simulated)");
		platformCombo.setModel(createPlatformModel());
		platformLabel.setText("Trading platform:");
		replayCombo.setModel(createReplayModel());
		GroupLayout optionsLayout = new GroupLayout(optionsPanel);
		optionsPanel.setLayout(optionsLayout);
		// Rows are replay radio with its combo, platform label with its combo, then the live and
		// brokerage radios; size triples are minimum, preferred and maximum, with -1 default, -2
		// preferred and 32767 unbounded.
		optionsLayout
				.setHorizontalGroup(optionsLayout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								optionsLayout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												optionsLayout
														.createParallelGroup(
																Alignment.LEADING)
														.addComponent(
																replayRadio,
																Alignment.TRAILING,
																-1, -1, 32767)
														.addGroup(
																optionsLayout
																		.createSequentialGroup()
																		.addComponent(
																				platformLabel)
																		.addGap(0,
																				0,
																				32767)))
										.addGap(18, 18, 18)
										.addGroup(
												optionsLayout
														.createParallelGroup(
																Alignment.TRAILING)
														.addComponent(
																replayCombo,
																-2, 204, -2)
														.addComponent(
																platformCombo,
																-2, 199, -2))
										.addGap(48, 48, 48))
						.addGroup(
								optionsLayout
										.createSequentialGroup()
										.addGap(12, 12, 12)
										.addGroup(
												optionsLayout
														.createParallelGroup(
																Alignment.LEADING)
														.addComponent(liveRadio)
														.addComponent(
																brokerageRadio))
										.addGap(65, 65, 65)));
		optionsLayout.linkSize(0,
				new Component[] { platformCombo, replayCombo });
		optionsLayout
				.setVerticalGroup(optionsLayout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								optionsLayout
										.createSequentialGroup()
										.addGap(18, 18, 18)
										.addGroup(
												optionsLayout
														.createParallelGroup(
																Alignment.BASELINE)
														.addComponent(
																replayRadio)
														.addComponent(
																replayCombo,
																-2, -1, -2))
										.addGap(18, 18, 18)
										.addComponent(liveRadio)
										.addGap(18, 18, 18)
										.addComponent(brokerageRadio)
										.addPreferredGap(
												ComponentPlacement.RELATED, 34,
												32767)
										.addGroup(
												optionsLayout
														.createParallelGroup(
																Alignment.BASELINE)
														.addComponent(
																platformLabel)
														.addComponent(
																platformCombo,
																-2, -1, -2))
										.addContainerGap()));
		okButton.setText("OK");
		recordCheckBox.setText("Record Live data");
		GroupLayout contentLayout = new GroupLayout(getContentPane());
		getContentPane().setLayout(contentLayout);
		contentLayout
				.setHorizontalGroup(contentLayout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								contentLayout
										.createSequentialGroup()
										.addContainerGap()
										.addComponent(recordCheckBox)
										.addContainerGap(-1, 32767))
						.addGroup(
								Alignment.TRAILING,
								contentLayout
										.createSequentialGroup()
										.addContainerGap(-1, 32767)
										.addComponent(okButton, -2, 125, -2)
										.addContainerGap())
						.addGroup(
								contentLayout
										.createSequentialGroup()
										.addComponent(optionsPanel, -2, 528, -2)
										.addGap(0, 0, 32767)));
		contentLayout.setVerticalGroup(contentLayout.createParallelGroup(
				Alignment.LEADING).addGroup(
				contentLayout.createSequentialGroup()
						.addComponent(optionsPanel, -2, -1, -2)
						.addGap(18, 18, 18).addComponent(recordCheckBox)
						.addGap(18, 18, 18).addComponent(okButton)
						.addContainerGap(-1, 32767)));
		pack();
		Utils.initWindow(this);
		// The group makes the three radios mutually exclusive; live is preselected as the fallback
		// for a saved mode other than 0, 1 or 2, and brokerage and recording start disabled until
		// the license state is known.
		ButtonGroup group = new ButtonGroup();
		group.add(replayRadio);
		group.add(liveRadio);
		group.add(brokerageRadio);
		liveRadio.setSelected(true);
		brokerageRadio.setEnabled(false);
		recordCheckBox.setEnabled(false);
		// This restore is overwritten by updateControls below, which clears the box in replay mode
		// and otherwise also requires Features.allowRecording.
		recordCheckBox.setSelected("1".equals(AppSettings
				.getGeneral2("launchmode_data")));
		recordCheckBox
				.setToolTipText("Records data file for further usage with BookMap Replay");
		// Saved mode codes are 0 for replay, 1 for live and 2 for brokerage; with no saved value
		// the dialog opens in replay.
		String mode = AppSettings.getGeneral2("launchmode");
		if (mode == null)
			mode = "0";
		if (mode.equals("0")) {
			replayRadio.setSelected(true);
		} else if (mode.equals("1")) {
			liveRadio.setSelected(true);
		} else if (mode.equals("2")) {
			brokerageRadio.setSelected(true);
		}
		// Runs before any listener is attached, so filling the combos here writes nothing back to
		// settings.
		updateControls();
		// Because brokerage was disabled above, a true here enables it and, if the saved mode is
		// 2, selects it again.
		setBrokerageEnabled(Features.isTradingAllowed());
		addComponentListener(new DialogVisibilityListener(this));
		okButton.addActionListener(new OkButtonListener(this));
		replayRadio.addActionListener(new ModeRefreshListener(this));
		brokerageRadio.addActionListener(new BrokerageAvailabilityListener(
				this));
		liveRadio.addActionListener(new LiveAvailabilityListener(this));
		recordCheckBox.addActionListener(new RecordOptionListener(this));
		platformCombo.addActionListener(new PlatformSelectionListener(this));
		replayCombo.addActionListener(new ReplaySelectionListener(this));
		// OK stays off until LicenseCheckWorker.done has applied the license state.
		okButton.setEnabled(false);
		addWindowListener(new WindowOpenListener(this));
		new LicenseCheckWorker(this, this).execute();
	}

	/**
	 * Installed on the keyboard focus manager only while the dialog is shown. Events from other
	 * windows pass through; on key press Enter confirms and consumes the event, Escape ends the
	 * whole process with status 1, and other keys are left for normal handling.
	 */
	public final boolean dispatchKeyEvent(KeyEvent event) {
		if (!equals(SwingUtilities.getWindowAncestor((Component) event
				.getSource())))
			return false;
		if (event.getID() == KeyEvent.KEY_PRESSED)
			if (event.getKeyCode() == KeyEvent.VK_ENTER) {
				confirmSelection();
				return true;
			}
			else
			if (event.getKeyCode() == KeyEvent.VK_ESCAPE)
				System.exit(1);
		return false;
	}

	/**
	 * Replay is the default code when neither live nor brokerage is selected; for example, live
	 * selected stores 1. Hiding fires componentHidden, which removes the key dispatcher, and
	 * releases a caller waiting on setVisible(true).
	 */
	final void confirmSelection() {
		confirmed = true;
		String mode = "0";
		if (liveRadio.isSelected()) {
			mode = "1";
		} else if (brokerageRadio.isSelected()) {
			mode = "2";
		}
		String modeValue = mode;
		AppSettings.setGeneral("launchmode", modeValue);
		Logger2.info(new Object[] { "selection: ", modeValue });
		AppSettings.setGeneral("launchmode_data",
				recordCheckBox.isSelected() ? "1" : "0");
		setVisible(false);
	}

	// Shows the license dialog and exits if the product is still not activated.
	public static void checkLicense(Window window) {
		// When reached from LicenseCheckWorker this runs on the worker thread; the license dialog
		// is application-modal, so setVisible(true) returns only after it closes, and the
		// activation flag is read again then.
		Activation.verifyGenuine();
		if (!Features.activated) {
			LicenseDialog2 licenseDialog;
			(licenseDialog = new LicenseDialog2(window))
					.setVisible(true);
			if (!Features.activated) {
				System.exit(0);
			}
		}
	}

	/**
	 * Returns at once if the state is unchanged, so repeated calls leave the selection alone.
	 * Disabling while brokerage is selected moves the choice to live; enabling reselects brokerage
	 * only when the saved mode is 2.
	 */
	public final void setBrokerageEnabled(boolean enabled) {
		if (brokerageRadio.isEnabled() == enabled)
			return;
		brokerageRadio.setEnabled(enabled);
		if (!enabled && brokerageRadio.isSelected()) {
			liveRadio.setSelected(true);
			return;
		}
		if (enabled && "2".equals(AppSettings.getGeneral2("launchmode")))
			brokerageRadio.setSelected(true);
	}

	/**
	 * Replay mode turns recording off, shows a single <None> entry in the platform combo and
	 * reloads the replay list at its saved index. Other modes do the reverse, checking the record
	 * box only when the saved flag is 1 and recording is allowed.
	 */
	final void updateControls() {
		if (replayRadio.isSelected()) {
			recordCheckBox.setSelected(false);
			recordCheckBox.setEnabled(false);
			platformCombo
					.setModel(new DefaultComboBoxModel(new String[] { "<None>" }));
			platformCombo.setEnabled(false);
			replayCombo.setModel(createReplayModel());
			replayCombo.setSelectedIndex(getDefaultReplayIndex());
			replayCombo.setEnabled(true);
			return;
		}
		boolean equals = "1"
				.equals(AppSettings.getGeneral2("launchmode_data"));
		recordCheckBox.setSelected(equals && Features.allowRecording);
		recordCheckBox.setEnabled(Features.allowRecording);
		platformCombo.setModel(createPlatformModel());
		platformCombo.setSelectedIndex(getDefaultPlatformIndex());
		platformCombo.setEnabled(true);
		replayCombo.setModel(new DefaultComboBoxModel(
				new String[] { "<None>" }));
		replayCombo.setEnabled(false);
	}

	public final String getSelectedPlatform() {
		return (String) platformCombo.getSelectedItem();
	}

	/**
	 * Returns -1 when no platform is allowed, leaving the combo unselected. Otherwise the default
	 * is the position of CQG Continuum, or 0, and a saved platform_index replaces it: with two
	 * platforms a saved 5 becomes 0, a saved -1 is returned as is, and unparsable text keeps the
	 * default.
	 */
	private int getDefaultPlatformIndex() {
		String[] ss;
		if ((ss = getPlatformOptions()).length == 0)
			return -1;
		int index = 0;
		for (int k = 0; k < ss.length; k++)
			if ("CQG Continuum".equals(ss[k])) {
				index = k;
				break;
			}
		String saved;
		if ((saved = AppSettings.getGeneral2("platform_index")) != null)
			try {
				if ((index = Integer.parseInt(saved)) >= ss.length)
					index = 0;
			} catch (Exception ex) {
			}
		return index;
	}

	/**
	 * A saved replay_index at or past the list length falls back to 0, and unparsable text keeps
	 * 0.
	 */
	private int getDefaultReplayIndex() {
		String[] ss;
		if ((ss = getReplayOptions()).length == 0)
			return -1;
		int index = 0;
		String saved;
		if ((saved = AppSettings.getGeneral2("replay_index")) != null)
			try {
				if ((index = Integer.parseInt(saved)) >= ss.length)
					index = 0;
			} catch (Exception ex) {
			}
		return index;
	}

	/**
	 * Recorded by Bookmap is always the first entry, so this list is never empty.
	 */
	private static String[] getReplayOptions() {
		ArrayList list;
		(list = new ArrayList())
				.add("Recorded by Bookmap");
		if (MarketFeatures.allowEquities)
			list.add("Nasdaq TotalView ITCH");
		if (MarketFeatures.allowNanotick)
			list.add("Nanotick");
		String[] ss;
		return ss = (String[]) list.toArray(new String[0]);
	}

	/**
	 * Saved platform_index values are positions in this list, so its order and the allow flags
	 * decide which platform a saved number means; allowCqg adds two entries.
	 */
	private static String[] getPlatformOptions() {
		ArrayList list = new ArrayList();
		if (BrokerCatalog.allowCqg)
			list.add("CQG Trader / CQG Integrated Client");
		if (BrokerCatalog.allowTws)
			list.add("Interactive Brokers TWS");
		if (BrokerCatalog.allowS5)
			list.add("S5 Trader");
		if (BrokerCatalog.allowTt)
			list.add("TT API");
		if (BrokerCatalog.allowCqg)
			list.add("CQG Continuum");
		if (BrokerCatalog.allowIqFeed)
			list.add("IQFeed");
		if (BrokerCatalog.allowRithmic)
			list.add("Rithmic");
		String[] ss;
		return ss = (String[]) list.toArray(new String[0]);
	}

	/**
	 * Also true when nothing is selected or the <None> placeholder is shown.
	 */
	final boolean isNotIqFeedSelected() {
		if (!"IQFeed".equals(getSelectedPlatform()))
			return true;
		return false;
	}

	private DefaultComboBoxModel createReplayModel() {
		return new DefaultComboBoxModel(getReplayOptions());
	}

	private DefaultComboBoxModel createPlatformModel() {
		return new DefaultComboBoxModel(getPlatformOptions());
	}

}
