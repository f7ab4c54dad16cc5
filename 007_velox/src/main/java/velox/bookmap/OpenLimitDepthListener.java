package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenLimitDepthListener implements ActionListener {

	private ChartMouseHandler2 owner;

	/**
	 * Constructor. Opens the LimitDepthDialog
	 *
	 * @param chart The chartMouseHandler2 which uses this listener.
	 */
	OpenLimitDepthListener(ChartMouseHandler2 chart) {
		this.owner = chart;
	}

	/**
	 * Opens the dialog with a callback that saves the chart settings.
	 * 
	 * @see LimitDepthDialog
	 */
	@Override
	public final void actionPerformed(ActionEvent ae) {
		// LimitDepthDialog runs this callback on every checkbox or spinner change. Settings are
		// therefore saved on each edit, not once on close.
		new LimitDepthDialog(this.owner.panel, this.owner.selectedCell, () -> {
			AppSettings2.getInstance().updateChartSettings(this.owner.settings);
		}).setVisible(true);
	}
}
