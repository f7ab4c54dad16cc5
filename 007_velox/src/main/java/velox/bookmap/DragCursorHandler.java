package velox.bookmap;

import java.awt.Cursor;

/**
 * Shows the move cursor over the chart while the chart is being dragged.
 */
final class DragCursorHandler {
	private final BookmapPanel chart;

	DragCursorHandler(BookmapPanel chart) {
		this.chart = chart;
	}

	void attach() {
		chart.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
	}

	void detach() {
		chart.setCursor(chart.dragState.getCursor());
	}
}
