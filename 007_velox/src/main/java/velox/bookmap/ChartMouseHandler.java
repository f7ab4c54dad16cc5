/*
 * Turns mouse input on a BookmapPanel into chart interactions. mouseMoved looks at the column and
 * position under the pointer and picks a mode with setMouseMode. mousePressed arms a drag for that
 * mode and records its start point, or publishes an order click. mouseDragged applies the armed
 * mode, and mouseReleased commits or ends it. The armed flag, press coordinates, rowOffset and
 * selectedOrders carry state between these calls, so a move must come before a press, and a press
 * before drags and the release. Every handler returns early until the panel's ready flag is set.
 */
package velox.bookmap;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.SwingUtilities;

import velox.common.Utils;

/**
 * Handles mouse interactions for charting
 * including drag, resize, orders, etc.
 */
final class ChartMouseHandler extends MouseAdapter {
	/**
	 * Column type under the pointer at the last press, or null when the press was outside every
	 * column; a price zoom drag only acts while the pointer stays over this same type.
	 */
	private ColumnType columnType;
	/**
	 * Set on press only when dragState is one of the six interactive modes; drags do nothing
	 * unless it is set, and every release clears it.
	 */
	private boolean armed = false;
	/**
	 * Set by any drag since the last press, armed or not, so release in orderModify can tell a
	 * plain click (which opens the size picker) from a drag.
	 */
	private boolean dragged = false;
	/**
	 * Reference x for time axis zoom; it moves to the pointer after each applied step, so each
	 * ratio is relative to the previous event, not the original press.
	 */
	private int pressX = 0;
	/**
	 * pressY is the y where the price zoom started, and rowOffset counts the 5-pixel steps already
	 * applied from it; mouseMoved resets both when it offers price zoom.
	 */
	private int pressY = 0;
	private int rowOffset = 0;

	/** Holds a list of orders that are selected for modification **/
	private ArrayList<Order2> selectedOrders = new ArrayList<>();

	private BookmapPanel chart;

	ChartMouseHandler(BookmapPanel chart) {
		this.chart = chart;
	}

	/**
	 * Only chooses a mode and captures order candidates; no chart data changes here. The order of
	 * checks sets priority: static timeline handle, time axis strip, resize handle, price zoom
	 * outside CN and HEATMAP columns, then the heatmap trading and order regions.
	 */
	@Override
	public final void mouseMoved(MouseEvent e) {
		if (!this.chart.ready) return;
		int n3 = e.getPoint().x;
		int n4 = this.chart.columnModel.getColumnIndexAtX(n3);
		if (n4 < 0) return;
		SettingsColumn tableColumn = (SettingsColumn) this.chart.columnModel.getColumn(n4);
		ColumnType columnType = ColumnType.valueOf(tableColumn.settings.getType());
		this.chart.updateResizeLineVisibility(e.getPoint());

		// With auto scroll on, only the resize handle and price zoom are offered; anything else
		// drops the mode back to none.
		if (this.chart.isAutoScrollOn()) {
			if (this.chart.isOverResizeHandle(e.getPoint(), true)) {
				this.chart.setMouseMode(MouseMode.tradeBarsResize);
			} else if (columnType != ColumnType.CN && columnType != ColumnType.HEATMAP) {
				this.pressY = e.getPoint().y;
				this.rowOffset = 0;
				this.chart.setMouseMode(MouseMode.priceAxisZoom);
			} else if (this.chart.dragState != MouseMode.none) {
				this.chart.setMouseMode(MouseMode.none);
			}
			return;
		}
		// d2 is the x of the current data index from the chart's left offset; d3 is the timeline
		// x, which differs from d2 only for a static timeline. For example, leftOffset 10,
		// timeLinePosition 0.5 and columnWidth 400 give d3 = 210.
		double d2 = (double) this.chart.leftOffset + this.chart.currentIndex();
		double d3 = this.chart.isStaticTimeLine() ? this.chart.leftOffset + (double) this.chart.timeLinePosition * this.chart.columnWidth : d2;
		// bl requires the timeline to be within 3 of the current index x, so handle dragging and
		// axis zoom are offered only when the two coincide; bl2 means the pointer is within
		// defaultStep of the timeline.
		boolean bl = Math.abs(d2 - d3) <= 3.0;
		boolean bl2 = Math.abs((double) n3 - d3) <= (double) this.chart.defaultStep;
		boolean bl3 = this.isOverTimeAxis(e.getPoint(), false, d2);
		if (bl && this.chart.isStaticTimeLine() && bl2 && !this.armed && !bl3) {
			this.chart.setMouseMode(MouseMode.timelineMove);
			return;
		}
		if (this.isOverTimeAxis(e.getPoint(), false, d2) && bl) {
			this.chart.setMouseMode(MouseMode.timeAxisZoom);
			return;
		}
		if (this.chart.isOverResizeHandle(e.getPoint(), true)) {
			this.chart.setMouseMode(MouseMode.tradeBarsResize);
		} else if (columnType != ColumnType.CN && columnType != ColumnType.HEATMAP) {
			this.pressY = e.getPoint().y;
			this.rowOffset = 0;
			this.chart.setMouseMode(MouseMode.priceAxisZoom);
		} else if (columnType == ColumnType.HEATMAP) {
			// Inside the heatmap column's span, a pointer no more than defaultStep left of the
			// current index (or right of it) means a click will place an order; further left,
			// orders at the pointed price can be dragged if order markers are selected.
			boolean bl3_original = n3 > this.chart.leftOffset && n3 < this.chart.leftOffset + this.chart.columnWidth;
			boolean bl4 = n3 > d2 - this.chart.defaultStep;
			if (bl3_original) {
				if (bl4) {
					this.chart.setMouseMode(MouseMode.tradingClick);
				} else {
					double d5 = this.chart.priceAt(e.getPoint());
					// selectedOrders is replaced on every such move, so the orders captured here
					// are the ones a later press, drag and release act on.
					this.selectedOrders = Utils.ordersAtPrice(this.chart.markers.ordersById, d5,
							this.chart.data.tickSize, this.chart.host);
					if (this.selectedOrders.size() > 0 && this.chart.isOrderMarkersSelected()) {
						this.chart.setMouseMode(MouseMode.orderModify);
					} else {
						this.chart.setMouseMode(MouseMode.none);
					}
				}
			} else {
				this.chart.setMouseMode(MouseMode.none);
			}
		}
	}

	@Override
	public final void mouseDragged(MouseEvent e) {
		if (!this.chart.ready) return;
		this.dragged = true; // user dragged

		// there is no drag operation in progress
		if (!this.armed) return;

		switch (this.chart.dragState) {

			case timelineMove: {

				// Pointer x becomes a fraction of the column width, clamped to 0.1..0.9; for
				// example, leftOffset 10, columnWidth 400 and x 410 give 1.0, clamped to 0.9. The
				// position is saved to the chart settings at once and a full redraw is forced.
				this.chart.timeLinePosition = Math.max(Math.min((double) (e.getPoint().x - this.chart.leftOffset) / this.chart.columnWidth, 0.9), 0.1);
				this.chart.zoomRatio = this.chart.timeLinePosition - 0.01;
				this.chart.settings.getTimeLine().setStaticPositon(this.chart.timeLinePosition);
				AppSettings2.getInstance().updateChartSettings(this.chart.settings);
				this.chart.forceRedraw = true;
				return;
			}

			case timeAxisZoom: {
				double d4;
				// The ratio is the pointer's distance from the current index x divided by the
				// previous reference's distance; for example, index x 500, pressX 300 and pointer
				// 400 give 100/200 = 0.5. The Double.MAX_VALUE test rejects the infinite or NaN
				// ratio from a reference exactly at the index, and the pointer must stay
				// defaultStep left of the index.
				long time = (long) this.chart.leftOffset + this.chart.currentIndex();
				if (Math.abs(d4 = (double) ((long) e.getPoint().x - time) / (double) ((long) this.pressX - time)) < Double.MAX_VALUE
						&& e.getPoint().x < (int) ((double) this.chart.leftOffset + this.chart.currentIndex() - (double) this.chart.defaultStep)) {
					this.chart.zoomTo(d4, this.chart.endTime());
					AppSettings.setGeneral(this.chart.timeZoomKey, String.valueOf(this.chart.viewSpan));
					this.pressX = e.getPoint().x;
				}
				return;
			}

			case priceAxisZoom: {
				int y;
				int x = e.getPoint().x;
				int n2 = this.chart.columnModel.getColumnIndexAtX(x);
				if (n2 < 0) {
					return;
				}
				SettingsColumn tableColumn = (SettingsColumn) this.chart.columnModel.getColumn(n2);
				ColumnType columnType = ColumnType.valueOf(tableColumn.settings.getType());
				// Price zoom ignores events over CN or HEATMAP columns and over any column of
				// another type than the one pressed on.
				if (columnType == ColumnType.CN || columnType == ColumnType.HEATMAP) {
					return;
				}
				if (columnType != this.columnType) {
					return;
				}

				// zoom steps of 5 pixels dragged, minus the steps already applied
				int offset = (y = (e.getPoint().y - this.pressY) / 5) - this.rowOffset;

				// keep the lower bound at 5 or more
				if (this.chart.defaultX + offset < 5) {
					return;
				} else if (this.chart.defaultY + offset > 500) {
					// keep the upper bound at 500 or less
					return;
				}

				// shift both bounds by the step
				this.chart.defaultX += offset;
				this.chart.defaultY += offset;

				// rowOffset holds the total steps applied, so the next event adds only the
				// difference. For example, a 23-pixel drag gives y = 4, and with 3 steps already
				// applied, offset 1 shifts both defaultX and defaultY by one. A step rejected by
				// the 5..500 bounds leaves rowOffset unchanged, so it is retried on the next
				// event.
				this.rowOffset = y;
				this.chart.reset();

				// update user settings for price zoom
				AppSettings.setGeneral(this.chart.priceZoomKey, this.chart.defaultX + "," + this.chart.defaultY);

				return;
			}

			// user wants to resize the study area at the bottom
			case tradeBarsResize:
				// Height is measured up from the bottom edge, above the 19-pixel strip that
				// isOverTimeAxis treats as the time axis; it is saved to the settings and applied
				// to the volume bars on every drag event.
				int h = this.chart.getHeight() - e.getPoint().y - 19;
				this.chart.settings.getStudies().getVolumeBars().setHeight(h);
				AppSettings2.getInstance().updateChartSettings(this.chart.settings);
				this.chart.volumeBars.barsHeight = h;
				return;

			case orderModify:
				// Only the marker for the primary order's side moves: firstMarkerRow for a buy,
				// secondMarkerRow for a sell, each stored as topLevel minus the pointed row. The
				// real order move is sent on release.
				int pos = this.chart.rowAt(e.getPoint());
				if (Utils.primaryOrder(this.selectedOrders).isBuy()) {
					this.chart.firstMarkerRow = this.chart.data.topLevel - pos;
				} else {
					this.chart.secondMarkerRow = this.chart.data.topLevel - pos;
				}
				return;

			case tradingClick:
				return;

			default:
				Logger2.info("Unsupported table mode: " + this.chart.dragState);
				return;

		}
	}

	/**
	 * In tradingClick mode the press itself is the action: it builds an order click event from the
	 * pointed price and the settings window and publishes it on the event bus.
	 */
	@Override
	public final void mousePressed(MouseEvent e) {

		if (!this.chart.ready) return;
		this.dragged = false;
		this.armed = this.chart.dragState == MouseMode.timelineMove
				|| this.chart.dragState == MouseMode.timeAxisZoom
				|| this.chart.dragState == MouseMode.priceAxisZoom
				|| this.chart.dragState == MouseMode.tradingClick
				|| this.chart.dragState == MouseMode.tradeBarsResize
				|| this.chart.dragState == MouseMode.orderModify;

		int n2 = this.chart.columnModel.getColumnIndexAtX(e.getX());
		if (n2 >= 0) {
			SettingsColumn tableColumn = (SettingsColumn) this.chart.columnModel.getColumn(n2);
			this.columnType = ColumnType.valueOf(tableColumn.settings.getType());
		} else {
			this.columnType = null;
		}
		switch (this.chart.dragState) {
			case timeAxisZoom:
				this.pressX = e.getPoint().x;
				return;
			case priceAxisZoom:
				this.pressY = e.getPoint().y;
				return;
			case tradingClick:
				if (this.chart.isAutoScrollOn()) return;
				if (this.chart.lastDrawTime + 500L > new Date().getTime()) // ignore clicks within 500 ms of lastDrawTime
					return;
				Utils.OrderClickEvent orderClickEvent = new Utils.OrderClickEvent();
				orderClickEvent.id = this.chart.markers.instrumentId;
				orderClickEvent.symbol = this.chart.key;
				orderClickEvent.is_ctrl = e.isControlDown();
				if (SwingUtilities.isLeftMouseButton(e)) {
					orderClickEvent.button = MouseButton.LEFT;
				} else if (SwingUtilities.isRightMouseButton(e)) {
					orderClickEvent.button = MouseButton.RIGHT;
				} else if (SwingUtilities.isMiddleMouseButton(e)) {
					orderClickEvent.button = MouseButton.MIDDLE;
				}
				orderClickEvent.price = this.chart.priceAt(e.getPoint());
				orderClickEvent.quantity = this.chart.settingsWindow.getOrderSize();
				// The log label maps the middle button to CANCEL, the left to BUY, and anything
				// else, including an unrecognised button, to SELL.
				String string = String.format("Pressed %s at %s", orderClickEvent.button == MouseButton.MIDDLE ? "CANCEL" : (orderClickEvent.button == MouseButton.LEFT ? "BUY" : "SELL"), this.chart.formatPrice(orderClickEvent.price));
				OrderType orderType = this.chart.settingsWindow.getOrderType();
				if (orderType != null) {
					assert (!e.isShiftDown() || orderType == OrderType.MKT || orderType == OrderType.LMT);
					// Shift turns the order into a stop: MKT becomes STP and any other type
					// STP_LMT. Without Shift the click always sends LMT. The stop offset is taken
					// from the spinner either way.
					orderClickEvent.orderType = e.isShiftDown() ? (orderType == OrderType.MKT ? OrderType.STP : OrderType.STP_LMT) : OrderType.LMT;
					orderClickEvent.stop_order_offset = (Integer) this.chart.settingsWindow.stopOffsetSpinner.getValue();
				}
				// Shift also takes the time in force from the stop duration combo instead of the
				// regular one.
				orderClickEvent.duration = e.isShiftDown() ? (TimeInForce) this.chart.settingsWindow.stopDurationCombo.getSelectedItem() : (TimeInForce) this.chart.settingsWindow.durationCombo.getSelectedItem();
				if (orderClickEvent.is_ctrl) {
					string = string + " all";
				}
				Logger2.info(string);
				// Quantity is forced to 0 when order markers are not selected or the configured
				// size is not positive; the event is still published.
				if (!this.chart.isOrderMarkersSelected() || orderClickEvent.quantity <= 0) {
					orderClickEvent.quantity = 0;
				}
				EventBusHolder.getBus().publish(orderClickEvent);
				return;
			default:
				Logger2.info("Ignored mouse press in table mode: " + this.chart.dragState);
				return;
		}
	}

	/**
	 * Handle mouse button released from drag
	 */
	@Override
	public final void mouseReleased(MouseEvent e) {
		if (!this.chart.ready) return;
		int n2;
		if (this.armed) {
			switch (this.chart.dragState) {
				case timelineMove:
					this.pressX = e.getPoint().x;
					this.chart.setMouseMode(MouseMode.none);
					break;

				// finish resizing study area at bottom
				case tradeBarsResize:
					this.chart.setMouseMode(MouseMode.none);
					break;

				case orderModify:
					// string becomes a confirmation prompt when the selected orders mix buy and
					// sell sides, and stays null when they all share one side.
					String string = null;
					if (this.selectedOrders.size() > 0) {
						boolean bl = this.selectedOrders.get(0).isBuy();
						for (Order2 order2 : this.selectedOrders) {
							if (order2.isBuy() == bl) continue;
							string = "Orders you are going to modify have both buy and sell type.\n" + "Do you want to proceed?";
						}
					}
					// Only the primary order decides the target. Its side's marker row is turned
					// back into a price (topLevel minus the row undoes the drag's conversion). A
					// move is sent only if the marker was dragged (row not MAX_VALUE) and the
					// price differs from the order's effective price by more than half a tick.
					// Ctrl moves every selected order after any mixed-side confirmation; otherwise
					// only the primary order moves.
					Order2 fromRow = Utils.primaryOrder(this.selectedOrders);
					n2 = fromRow.isBuy() ? this.chart.firstMarkerRow : this.chart.secondMarkerRow;
					double d2 = this.chart.priceOfRow(this.chart.data.topLevel - n2);
					if (n2 != Integer.MAX_VALUE && Math.abs(d2 - fromRow.effectivePrice()) / this.chart.data.tickSize > 0.5) {
						if (e.isControlDown()) {
							if (string == null || Utils.confirm(this.chart.appContext, string, "Order modification warning")) {
								this.selectedOrders.forEach(item -> this.chart.host.moveOrder(this.chart.key, item.id, d2));
							}
						} else {
							this.chart.host.moveOrder(this.chart.key, fromRow.id, d2);
						}
					}
					// A left click without drag opens the size picker for all selected orders,
					// seeded with their summed size and placed left of the pointer, vertically
					// centred on it; the chosen size is sent through host.resizeOrders.
					if (!this.dragged && SwingUtilities.isLeftMouseButton(e) && this.selectedOrders.size() > 0
							&& (string == null || Utils.confirm(this.chart.appContext, string, "Order modification warning"))) {
						int[] array = this.selectedOrders.stream().mapToInt(item -> item.id).toArray();
						int n3 = this.selectedOrders.stream().mapToInt(item -> item.size).sum();
						SizePickerPopup sizePickerPopup = this.chart.sizePicker;
						BookmapPanel panel = this.chart;
						int n4 = e.getX();
						int n5 = e.getY();
						SizeSelectionListener sizeSelectionListener = (ids, size) -> this.chart.host.resizeOrders(this.chart.key, ids, size);
						sizePickerPopup.sizes = array;
						sizePickerPopup.sizeOffset = n3;
						sizePickerPopup.currentSize = n3;
						sizePickerPopup.clampSize();
						sizePickerPopup.sizeListener = sizeSelectionListener;
						sizePickerPopup.rebuildList();
						sizePickerPopup.show(panel, n4 - sizePickerPopup.getPreferredSize().width, n5 - sizePickerPopup.getPreferredSize().height / 2);
					}
					// Runs while armed is still true, which cancelOrderModify requires to clear
					// the selection and reset both marker rows.
					this.cancelOrderModify();
					break;

				default:
					Logger2.info("Ignored mouse release in table mode: " + this.chart.dragState);
					break;
			}
		}
		// This happens on every release, armed or not, so the next press starts disarmed.
		this.chart.updateResizeLineVisibility(e.getPoint());
		this.armed = false;
	}

	/**
	 * Handle mouse scroll wheel
	 * to zoom in and out
	 */
	@Override
	public final void mouseWheelMoved(MouseWheelEvent e) {
		if (!this.chart.ready) return;
		Point point = e.getPoint();
		int n = this.chart.columnModel.getColumnIndexAtX(point.x);
		if (n < 0) {
			return;
		}
		SettingsColumn tableColumn = (SettingsColumn) this.chart.columnModel.getColumn(n);
		ColumnType columnType = ColumnType.valueOf(tableColumn.settings.getType());
		// Wheel zoom acts only over the heatmap column; other columns ignore the wheel.
		if (columnType == ColumnType.HEATMAP) {
			this.chart.wheelZoom(e.getX(), e.getWheelRotation());
		}
	}

	@Override
	public final void mouseExited(MouseEvent e) {
		if (!this.chart.ready) return;
		this.chart.updateResizeLineVisibility(e.getPoint());
	}

	/**
	 * Assess whether the mouse is located over the time axis
	 */
	private boolean isOverTimeAxis(Point point, boolean bl, double d2) {
		// True only inside the bottom 19 pixels and strictly between leftOffset and a point
		// defaultStep left of the timeline x. That x is the static position when enabled,
		// otherwise the passed index x d2.
		double d3 = this.chart.isStaticTimeLine() ? (double) this.chart.leftOffset + (double) this.chart.timeLinePosition * this.chart.columnWidth : d2;
		boolean bl2 = point.y >= this.chart.getHeight() - 19;
		boolean bl3 = (double) point.x < d3 - (double) this.chart.defaultStep && (double) point.x > (double) this.chart.leftOffset;
		if (bl2 && bl3) {
			return true;
		}
		return false;
	}

	/**
	 * Disarms and clears the mode but leaves selectedOrders and the marker rows as they are.
	 */
	final void reset() {
		this.armed = false;
		this.chart.setMouseMode(MouseMode.none);
	}

	/**
	 * Acts only during an armed order modification; setting both marker rows to Integer.MAX_VALUE
	 * marks them as not dragged, which mouseReleased checks before moving any order.
	 */
	final void cancelOrderModify() {
		if (this.armed && this.chart.dragState == MouseMode.orderModify) {
			this.reset();
			this.selectedOrders.clear();
			BookmapPanel panel = this.chart;
			this.chart.firstMarkerRow = Integer.MAX_VALUE;
			panel.secondMarkerRow = Integer.MAX_VALUE;
		}
	}
}
