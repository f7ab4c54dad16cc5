/*
 * Disposes the LimitDepthDialog given at construction whenever any action event arrives; the
 * event's content is ignored.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Listener that closes the depth limit dialog. */
final class DisposeListener implements ActionListener {

	private LimitDepthDialog owner;

	DisposeListener(LimitDepthDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		owner.dispose();
	}
}
