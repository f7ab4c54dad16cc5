/*
 * On an action event, sets the selected cell's column type to the session type that ColumnType
 * maps its stored type string to. ColumnType.valueOf throws if no constant has that name.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ChartTypeSwitchListener implements ActionListener {
	private ChartMouseHandler2 owner;

	ChartTypeSwitchListener(ChartMouseHandler2 chart) {
		this.owner = chart;
	}

	@Override
	public final void actionPerformed(ActionEvent ae) {
		this.owner.selectedCell.setColumnType(ColumnType.valueOf(this.owner.selectedCell.settings.getType()).getSessionType());
	}
}
