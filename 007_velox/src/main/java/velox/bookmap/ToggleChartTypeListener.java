/*
 * Same action as ChartTypeSwitchListener: sets the selected cell's column type to the session type
 * that ColumnType maps its stored type string to.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ToggleChartTypeListener implements ActionListener {

	private ChartMouseHandler2 owner;

	ToggleChartTypeListener(ChartMouseHandler2 chart) {
		this.owner = chart;
	}

	/**
	 * Switches the selected column to the next column type.
	 */
	@Override
	public final void actionPerformed(ActionEvent ae) {
		this.owner.selectedCell.setColumnType(ColumnType.valueOf(this.owner.selectedCell.settings.getType()).getSessionType());
	}
}
