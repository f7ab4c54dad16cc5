/*
 * Applies the GPU acceleration menu toggle. A checked item turns Swing rendering off on the canvas
 * and enables the smoothing item, and then the app model is refreshed.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FeedToggleListener implements ActionListener {

	private AppModel callback;

	private BookMapMenuBar frame;
	

	FeedToggleListener(BookMapMenuBar frame, AppModel callback) {
		this.frame = frame;
		this.callback = callback;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		// Smoothing only applies to GPU rendering, so its item is greyed out whenever acceleration
		// is off.
		frame.enableSmoothingItem.setEnabled(frame.gpuAccelerationItem.isSelected());
		BookMapCanvas.setSwingRendering(!frame.gpuAccelerationItem.isSelected());
		callback.refresh();
	}

}
