/*
 * Syncs two menu items with the canvas rendering mode each time the menu opens. The GPU item is
 * checked, and the smoothing item enabled, only while Swing rendering is off, which matches what
 * FeedToggleListener sets. Closing or cancelling the menu does nothing.
 */
package velox.bookmap;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

final class MenuStateListener implements MenuListener {

	private BookMapMenuBar frame;

	MenuStateListener(BookMapMenuBar frame) {
		this.frame = frame;
	}
	
    @Override
    public final void menuSelected(MenuEvent e) {
    	frame.gpuAccelerationItem.setSelected(!BookMapCanvas.isSwingRendering());
    	frame.enableSmoothingItem.setEnabled(!BookMapCanvas.isSwingRendering());
    }

    @Override
    public final void menuDeselected(MenuEvent e) {}

    @Override
    public final void menuCanceled(MenuEvent e) {}

}
