/*
 * Action handler that logs a debug line and asks the notes panel's chart to reset the indicator of
 * the owner's selected column, once per click.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetOnceListener implements ActionListener {

	private ChartMouseHandler2 owner;

	ResetOnceListener(ChartMouseHandler2 chart) {
		this.owner = chart;
	}

	/**
	 * Resets the selected column once.
	 */
	@Override
	public final void actionPerformed(ActionEvent ae) {
		Logger2.debug("One-time reset");
		NotesPanel np = this.owner.notesPanel;
		np.chart.resetIndicator(owner.selectedColumn);
	}
}
