/*
 * Re-applies the dialog's depth limit on every spinner change by calling
 * LimitDepthDialog.initListeners, which also runs its callback.
 */
package velox.bookmap;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class DepthSpinnerListener implements ChangeListener {

	private LimitDepthDialog dialog;

	DepthSpinnerListener(LimitDepthDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void stateChanged(ChangeEvent arg0) {
		this.dialog.initListeners();
	}

}
