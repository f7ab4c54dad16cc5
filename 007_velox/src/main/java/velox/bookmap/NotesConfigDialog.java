/*
 * Builds a small dialog with three checkboxes that toggle minor levels, VAR and AD display for one
 * notes column, plus a Close button. Each checkbox gets its own listener that writes into the
 * column's JS settings object and then runs the onChange callback held here, so the caller can
 * redraw. The dialog edits settings in place; it keeps no copy and has no apply step.
 */
package velox.bookmap;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import velox.config.beans.JsColumnSettings;

public final class NotesConfigDialog extends EscapableDialog {
	private final JPanel contentPanel = new JPanel();
	private final SettingsColumn notesColumn;

	/**
	 * Package-private so the three checkbox listeners can run it after each change.
	 */
	Runnable onChange;

	public NotesConfigDialog(final Frame owner, final SettingsColumn notesColumn, final Runnable onChange) {
		super(owner, true);
		setTitle("Configure notes");
		this.onChange = onChange;
		this.notesColumn = notesColumn;
		// Disposing on close releases the window; settings edits already made stay in place.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		// All three listeners write into this one object, fetched once here.
		final JsColumnSettings jsSettings = this.notesColumn.settings.getJsColumnSettings();
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		final GridBagLayout gblContentPanel = new GridBagLayout();
		// One real column and four real rows; each array's extra last entry belongs to an empty
		// trailing column or row whose tiny weight takes spare space, so the controls keep their
		// preferred sizes.
		gblContentPanel.columnWidths = new int[] { 0, 0 };
		gblContentPanel.rowHeights = new int[] { 0, 0, 0, 0, 0 };
		gblContentPanel.columnWeights = new double[] { 0.0, Double.MIN_VALUE };
		gblContentPanel.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
		contentPanel.setLayout(gblContentPanel);

		{
			final JCheckBox chckbxNewCheckBox = new JCheckBox("Show minor price map levels");
			chckbxNewCheckBox.addActionListener(new MinorLevelsListener(this, jsSettings, chckbxNewCheckBox));
			// The listener is added before the initial state is set, but setSelected fires no
			// action event, so onChange does not run during construction.
			chckbxNewCheckBox.setSelected(jsSettings.isShowMinor());
			final GridBagConstraints gbc_chckbxNewCheckBox = new GridBagConstraints();
			gbc_chckbxNewCheckBox.anchor = GridBagConstraints.LINE_START;
			gbc_chckbxNewCheckBox.insets = new Insets(0, 0, 5, 0);
			gbc_chckbxNewCheckBox.gridx = 0;
			gbc_chckbxNewCheckBox.gridy = 0;
			contentPanel.add(chckbxNewCheckBox, gbc_chckbxNewCheckBox);
		}
		{
			final JCheckBox chckbxNewCheckBox = new JCheckBox("Show VAR");
			chckbxNewCheckBox.addActionListener(new VarListener(this, jsSettings, chckbxNewCheckBox));
			chckbxNewCheckBox.setSelected(jsSettings.isShowVar());
			final GridBagConstraints gbc_chckbxNewCheckBox = new GridBagConstraints();
			gbc_chckbxNewCheckBox.anchor = GridBagConstraints.LINE_START;
			gbc_chckbxNewCheckBox.insets = new Insets(0, 0, 5, 0);
			gbc_chckbxNewCheckBox.gridx = 0;
			gbc_chckbxNewCheckBox.gridy = 1;
			contentPanel.add(chckbxNewCheckBox, gbc_chckbxNewCheckBox);
		}
		{
			final JCheckBox chckbxNewCheckBox = new JCheckBox("Show AD");
			chckbxNewCheckBox.addActionListener(new AdListener(this, jsSettings, chckbxNewCheckBox));
			chckbxNewCheckBox.setSelected(jsSettings.isShowAd());
			final GridBagConstraints gbc_chckbxNewCheckBox = new GridBagConstraints();
			gbc_chckbxNewCheckBox.insets = new Insets(0, 0, 5, 0);
			gbc_chckbxNewCheckBox.anchor = GridBagConstraints.LINE_START;
			gbc_chckbxNewCheckBox.gridx = 0;
			gbc_chckbxNewCheckBox.gridy = 2;
			contentPanel.add(chckbxNewCheckBox, gbc_chckbxNewCheckBox);
		}
		{
			final JButton closeButton = new JButton("Close");
			final GridBagConstraints gbc_closeButton = new GridBagConstraints();
			gbc_closeButton.anchor = GridBagConstraints.LINE_START;
			gbc_closeButton.gridx = 0;
			gbc_closeButton.gridy = 3;
			contentPanel.add(closeButton, gbc_closeButton);
			closeButton.addActionListener(new DialogCloseListener(this));
			closeButton.setActionCommand("Cancel");
		}
		// Sizes the dialog to the preferred sizes of its controls.
		pack();
	}
}
