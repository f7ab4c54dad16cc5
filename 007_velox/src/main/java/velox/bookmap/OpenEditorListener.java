package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenEditorListener implements ActionListener {

	private ChartMouseHandler2 owner;

/**
 * Constructor. Opens the ColumnFormatDialog for this listener to be used in the chartMouseHandler2.
 * 
 * @param chart The chartMouseHandler2 which uses this listener.
 */
	OpenEditorListener(ChartMouseHandler2 chart) {
		this.owner = chart;
	}

/**
 * Opens the dialog with a callback that saves the chart settings.
 * 
 * @see	ColumnFormatDialog
 * 
 */
	@Override
	public final void actionPerformed(ActionEvent ae) {
		(new ColumnFormatDialog(this.owner.panel, this.owner.selectedCell, () -> {
			// The callback saves the handler's whole chart settings, not only the edited column.
			// ColumnFormatDialog decides when the callback runs.
			AppSettings2.getInstance().updateChartSettings(this.owner.settings);
		})).setVisible(true);
	}
}
