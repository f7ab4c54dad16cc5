/*
 * Copies the smoothing menu item's checked state into the subpixel smoothing setting of the OpenGL
 * painter. It does this on every click.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import velox.opengl.painter.BookMapPainterGlCore;

final class PainterToggleListener implements ActionListener {

	private BookMapMenuBar frame;
	

	PainterToggleListener(BookMapMenuBar frame) {
		this.frame = frame;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		BookMapPainterGlCore.setSubpixelSmoothing(frame.enableSmoothingItem.isSelected());
	}

}
