/*
 * Checkbox handler that enables the depth spinner only while limiting is ticked, then applies the
 * resulting limit through initListeners.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LimitToggleListener implements ActionListener {

	private LimitDepthDialog dialog;

	LimitToggleListener(LimitDepthDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent arg0) {
		this.dialog.depthSpinner.setEnabled(this.dialog.limitCheckBox.isSelected());
		this.dialog.initListeners();
	}
}
