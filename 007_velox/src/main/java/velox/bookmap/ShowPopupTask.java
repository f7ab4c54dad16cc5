/*
 * Posted by TooltipPopup to the Swing event thread, it moves the popup window to the computed
 * point and then shows it.
 */
package velox.bookmap;

import java.awt.Point;

final class ShowPopupTask implements Runnable {

	private TooltipPopup popup;
	private Point location;

	ShowPopupTask(TooltipPopup popup, Point location) {
		this.popup = popup;
		this.location = location;
	}

	/**
	 * Shows a popup with a required location.
	 */
	@Override
	public final void run() {
		this.popup.window.setLocation(this.location);
		this.popup.window.setVisible(true);
	}
}
