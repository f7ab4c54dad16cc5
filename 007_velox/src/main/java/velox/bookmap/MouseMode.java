package velox.bookmap;

import java.awt.Cursor;

/**
 * What a mouse drag on the chart does; each mode shows its own cursor.
 */
public enum MouseMode {
	none(Cursor.DEFAULT_CURSOR),
	timelineMove(Cursor.MOVE_CURSOR),
	timeAxisZoom(Cursor.E_RESIZE_CURSOR),
	priceAxisZoom(Cursor.N_RESIZE_CURSOR),
	tradeBarsResize(Cursor.N_RESIZE_CURSOR),
	tradingClick(Cursor.HAND_CURSOR),
	orderModify(Cursor.MOVE_CURSOR);

	private final int cursorType;

	private MouseMode(int cursorType) {
		this.cursorType = cursorType;
	}

	public Cursor getCursor() {
		return Cursor.getPredefinedCursor(cursorType);
	}
}
