package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenDialogAndRefreshListener implements ActionListener {

	private ChartMouseHandler2 owner;

/**
 * Constructor. Opens the custom notes settings dialog and refreshes the notes panel.
 * 
 * @param chart The chartMouseHandler2 which uses this listener.
 */
	OpenDialogAndRefreshListener(ChartMouseHandler2 chart) {
		this.owner = chart;
	}

/**
 * Opens the dialog with a callback that saves the chart settings and refreshes the notes.
 * 
 * @see NotesConfigDialog
 */
	@Override
	public final void actionPerformed(ActionEvent ae) {
		// Unlike OpenEditorListener, this callback also refreshes the notes panel, so changed note
		// settings show without further action.
		new NotesConfigDialog(this.owner.panel, this.owner.selectedCell, () -> {
			AppSettings2.getInstance().updateChartSettings(this.owner.settings);
			this.owner.notesPanel.updateNotes();
		}).setVisible(true);
	}
}
