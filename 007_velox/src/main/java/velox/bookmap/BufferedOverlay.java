package velox.bookmap;

import java.awt.Color;
import java.awt.Graphics2D;

public final class BufferedOverlay extends PriceAxisPainter implements TimeLineView {
	private BufferedOverlay(int x, int y, int width, int height, boolean isT1Visible, boolean isT2Visible) {
		// The arguments are ignored, so the overlay starts as a 1x1 box at the origin.
		super(0, 0, 1, 1, isT1Visible, isT2Visible);
	}
	public BufferedOverlay(boolean isT1Visible, boolean isT2Visible) {
		this(0, 0, 1, 1, isT1Visible, isT2Visible);
	}
	//
	@Override
	protected final void repaintBuffer(Graphics2D graphics, boolean fullRepaint) {
		if(!visible) {
			return;
		}
		// Clearing to fully transparent stops earlier frames from showing through. fullRepaint
		// is never consulted, so every call repaints in full.
		graphics.setBackground(new Color(0, 0, 0, 0));
		graphics.clearRect(0, 0, width, height);
		paintToBuffer(graphics);
	}
	@Override
	public final void update(int mouseX) {
		x = mouseX;
	}
}
