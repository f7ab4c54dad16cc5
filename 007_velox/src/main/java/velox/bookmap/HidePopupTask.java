/*
 * Hides, then disposes, the popup window. TooltipPopup posts it to the event thread when
 * interrupted during its delay.
 */
package velox.bookmap;

final class HidePopupTask implements Runnable {
	private TooltipPopup popup;

	HidePopupTask(TooltipPopup popup) {
		this.popup = popup;
	}

	@Override
	public final void run() {
		this.popup.window.setVisible(false);
		this.popup.window.dispose();
	}
}
