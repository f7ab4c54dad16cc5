/*
 * Saves the chosen platform's position as platform_index, -1 if none, and enables brokerage only
 * when trading is allowed and the platform is not IQFeed.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PlatformSelectionListener implements ActionListener {
	private BookMapLaunchDialog dialog;

	PlatformSelectionListener(BookMapLaunchDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent event) {
		AppSettings.setGeneral("platform_index", new StringBuilder().append(
				dialog.platformCombo.getSelectedIndex()).toString());
		dialog.setBrokerageEnabled(Features.isTradingAllowed()
				&& dialog.isNotIqFeedSelected());
	}
}
