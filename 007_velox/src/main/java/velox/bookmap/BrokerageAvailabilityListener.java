/*
 * When the brokerage radio is clicked, enables the live radio only if activated with exchange
 * data, then refreshes dependent controls.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BrokerageAvailabilityListener implements ActionListener {
	private BookMapLaunchDialog dialog;

	BrokerageAvailabilityListener(BookMapLaunchDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent event) {
		dialog.liveRadio.setEnabled(Features.isActivatedWithExchange());
		dialog.updateControls();
	}
}
