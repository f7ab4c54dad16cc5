/*
 * After a yes/no confirmation, empties the notes of the selected column if its type is
 * ColumnType.CN. It then copies the table's notes into its chart settings and saves them through
 * AppSettings2.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class ClearNotesListener implements ActionListener {

	private ChartMouseHandler2 owner;

	/**
	 * Constructor. Gather user confirmation to clear notes.
	 * 
	 * @param chart The chartMouseHandler2 which uses this listener.
	 */
	ClearNotesListener(ChartMouseHandler2 chart) {
		this.owner = chart;
	}

	@Override
	public final void actionPerformed(ActionEvent ae) {
		if (JOptionPane.showConfirmDialog(this.owner.panel, "Are you sure you want to clear all custom notes ?",
				"Confirm", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
			// Any answer other than Yes, including closing the dialog, leaves everything
			// untouched.
			return;
		}

		NotesPanel panel = this.owner.notesPanel;
		int column = this.owner.selectedColumn;

		SettingsColumn cs = (SettingsColumn) panel.table.getColumnModel().getColumn(column);
		// Columns of other types keep their notes, but the settings copy and save below still run.
		if (ColumnType.valueOf(cs.settings.getType()) == ColumnType.CN) {
			panel.table.columnNotes.get(column).clear();
		}

		panel.table.settings.getCustomNotes().update(panel.table.columnNotes);

		// updateChartSettings replaces this symbol's entry in both the general and the workspace
		// chart lists.
		AppSettings2.getInstance().updateChartSettings(panel.table.settings);
	}
}
