/*
 * When the live radio is clicked, enables the brokerage radio only if trading is allowed, then
 * refreshes combos and record box.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LiveAvailabilityListener implements ActionListener {
	private BookMapLaunchDialog dialog;

	LiveAvailabilityListener(BookMapLaunchDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent event) {
		dialog.brokerageRadio.setEnabled(Features.isTradingAllowed());
		dialog.updateControls();
	}
}
