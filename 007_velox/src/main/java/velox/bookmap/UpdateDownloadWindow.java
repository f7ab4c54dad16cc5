/*
 * Builds the update download dialog: a version label, a full-width progress bar, a hint label and
 * a Cancel button wired to StopDownloadListener. Other classes reach these widgets through the
 * package-visible fields. downloadThread stays null until a download starts, and
 * UpdateDownloadDialog.dispose interrupts it when set.
 */
package velox.bookmap;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

final class UpdateDownloadWindow {
	EscapableDialog dialog = null;
	JLabel versionLabel;
	AppVersion downloader;
	JLabel hintLabel;
	final JProgressBar progressBar = new JProgressBar();
	Thread downloadThread = null;
	AppModel settings = null;
	
	UpdateDownloadWindow(Component parent, AppModel settings) {
		this.settings = settings;

		// The dialog keeps this window so its dispose can reach downloadThread.
		dialog = new UpdateDownloadDialog(this, null, true);
		
		dialog.setSize(new Dimension(600, 136));
		dialog.setResizable(false);
		dialog.setTitle("Update downloading");
		// A null argument centres the dialog on the screen.
		dialog.setLocationRelativeTo(null);
		
        GridBagLayout gbl_updateWindow = new GridBagLayout();
        // Three real columns and rows, plus a trailing Double.MIN_VALUE entry. Column 0 and row 0
        // carry weight 1, so they take all spare width and height.
        gbl_updateWindow.columnWidths = new int[]{0, 0, 0, 0};
        gbl_updateWindow.rowHeights = new int[]{0, 0, 0, 0};
        gbl_updateWindow.columnWeights = new double[]{1.0, 0.0, 0.0, Double.MIN_VALUE};
        gbl_updateWindow.rowWeights = new double[]{1.0, 0.0, 0.0, Double.MIN_VALUE};
        dialog.getContentPane().setLayout(gbl_updateWindow);
		
        // Placeholder text; the label is package-visible so other code can replace it.
        versionLabel = new JLabel("Update to ?.?.? b? available");
        GridBagConstraints gbc_versionLabel = new GridBagConstraints();
        gbc_versionLabel.gridwidth = 3;
        gbc_versionLabel.insets = new Insets(0, 0, 5, 0);
        gbc_versionLabel.gridx = 0;
        gbc_versionLabel.gridy = 0;
        dialog.getContentPane().add(versionLabel, gbc_versionLabel);
        
        
        GridBagConstraints gbc_progressBar = new GridBagConstraints();
        gbc_progressBar.gridwidth = 3;
        gbc_progressBar.insets = new Insets(0, 0, 5, 0);
        // Spans all three columns and fills horizontally, so the bar runs the dialog's full width.
        gbc_progressBar.fill = GridBagConstraints.HORIZONTAL;
        gbc_progressBar.gridx = 0;
        gbc_progressBar.gridy = 1;
        dialog.getContentPane().add(progressBar, gbc_progressBar);
        
        hintLabel = new JLabel("Press \"Update\" to start download");
        GridBagConstraints gbc_infoLabel = new GridBagConstraints();
        gbc_infoLabel.insets = new Insets(0, 0, 0, 5);
        gbc_infoLabel.gridx = 0;
        gbc_infoLabel.gridy = 2;
        dialog.getContentPane().add(hintLabel, gbc_infoLabel);
        
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new StopDownloadListener(this));
        GridBagConstraints gbc_cancelButton = new GridBagConstraints();
        gbc_cancelButton.insets = new Insets(0, 0, 0, 5);
        // Column 1 puts Cancel just right of the hint label, both in row 2.
        gbc_cancelButton.gridx = 1;
        gbc_cancelButton.gridy = 2;
        dialog.getContentPane().add(cancelButton, gbc_cancelButton);
	}
}
