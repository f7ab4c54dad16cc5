package velox.bookmap;

import java.util.ArrayList;

/**
 * Turns the order histories into the lines and marker icons of the orders layer. Each order is a
 * line through its price history, one point per event at the event's column, continued to the
 * current column while the order works. Markers: a ring where the order was placed, a dot where
 * it was modified, a triangle where it was cancelled and a circle where it was filled; buy orders
 * use types 0-3, sell orders 4-7.
 */
final class LineDataBuilder {
	private static final int RING = 0;
	private static final int CIRCLE = 1;
	private static final int TRIANGLE = 2;
	private static final int DOT = 3;

	final OrdersView painter;

	LineDataBuilder(OrdersView painter) {
		this.painter = painter;
	}

	/**
	 * Orders before firstOrder lie wholly before the map and are skipped. Working, executed and
	 * cancelled orders are shown as chosen in the trading settings.
	 */
	void update(BookmapPanel chart, ArrayList<OrderHistory> orders, int firstOrder, ImbalanceMap map,
			TradingSettingsDialog settings) {
		ArrayList<int[]> lineXs = new ArrayList<int[]>();
		ArrayList<int[]> lineRows = new ArrayList<int[]>();
		ArrayList<Boolean> bids = new ArrayList<Boolean>();
		ArrayList<Integer> styles = new ArrayList<Integer>();
		ArrayList<Integer> markerTypes = new ArrayList<Integer>();
		ArrayList<Integer> markerXs = new ArrayList<Integer>();
		ArrayList<Integer> markerRows = new ArrayList<Integer>();

		if (orders != null) {
			synchronized (orders) {
				for (int i = firstOrder; i < orders.size(); i++) {
					OrderHistory order = orders.get(i);
					boolean shown = order.isActive ? settings.workingOrdersBox.isSelected()
							: order.isCancelled ? settings.cancelledOrdersBox.isSelected()
									: settings.executedOrdersBox.isSelected();
					if (!shown) {
						continue;
					}
					int typeBase = order.isBuy ? 0 : 4;
					ArrayList<Integer> xs = new ArrayList<Integer>();
					ArrayList<Integer> rows = new ArrayList<Integer>();
					for (HistoryEvent event : order.history) {
						int x = columnOf(map, event.timestamp);
						if (x < 0 || Double.isNaN(event.price)) {
							continue;
						}
						int row = map.topLevel - map.priceToLevel(event.price);
						xs.add(x);
						rows.add(row);
						int marker = event.type == OrderEventType.CREATED ? RING
								: event.type == OrderEventType.MODIFIED ? DOT
										: event.type == OrderEventType.CANCEL ? TRIANGLE : -1;
						if (marker >= 0) {
							markerTypes.add(typeBase + marker);
							markerXs.add(x);
							markerRows.add(row);
						}
					}
					if (xs.isEmpty()) {
						continue;
					}
					int lastRow = rows.get(rows.size() - 1);
					if (order.isActive) {
						xs.add(map.currentIndex);
						rows.add(lastRow);
					} else if (!order.isCancelled) {
						markerTypes.add(typeBase + CIRCLE);
						markerXs.add(xs.get(xs.size() - 1));
						markerRows.add(lastRow);
					}
					lineXs.add(LutBuilder.toIntArray(xs));
					lineRows.add(LutBuilder.toIntArray(rows));
					bids.add(order.isBuy);
					// Working orders end in the dashed style 0, finished ones in style 1.
					styles.add(order.isActive ? 0 : 1);
				}
			}
		}

		painter.setData(map.levels, lineXs.toArray(new int[0][]), lineRows.toArray(new int[0][]),
				LutBuilder.toBooleanArray(bids), LutBuilder.toIntArray(styles), LutBuilder.toIntArray(markerTypes),
				LutBuilder.toIntArray(markerXs), LutBuilder.toIntArray(markerRows));
	}

	/**
	 * The column holding the time, or -1 before the first column.
	 */
	private static int columnOf(ImbalanceMap map, long time) {
		if (time < map.times[0]) {
			return -1;
		}
		int column = 0;
		while (column + 1 <= map.currentIndex && map.times[column + 1] <= time) {
			column++;
		}
		return column;
	}
}
