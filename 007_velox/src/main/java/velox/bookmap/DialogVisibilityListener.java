/*
 * Registers the launch dialog as a global key event dispatcher while it is shown and removes it
 * when hidden, so its Enter and Escape handling applies only during display.
 */
package velox.bookmap;

import java.awt.KeyboardFocusManager;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class DialogVisibilityListener extends ComponentAdapter {
	private KeyboardFocusManager focusManager = KeyboardFocusManager
			.getCurrentKeyboardFocusManager();
	private BookMapLaunchDialog dialog;

	DialogVisibilityListener(BookMapLaunchDialog dialog) {
		super();
		this.dialog = dialog;
	}

	public final void componentShown(ComponentEvent event) {
		focusManager.addKeyEventDispatcher(dialog);
	}

	public final void componentHidden(ComponentEvent event) {
		focusManager.removeKeyEventDispatcher(dialog);
	}
}
