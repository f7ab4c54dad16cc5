/*
 * On each mouse move, maps the pointer to a data column and price row and builds a TradeEvent for
 * that cell. The event holds its side relative to the column's bid and ask levels, its volume, and
 * any large order at the same level within a few columns. It then highlights the matching volume
 * bar and hands the event to the parent's showTrade. Afterwards it always copies the parent's
 * date, time, instrument and volume texts into the scrollHandler popup, flags it for re-measuring
 * and repaints it, even when the pointer is outside the data.
 */
package velox.bookmap;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

final class HoverTooltipListener extends MouseMotionAdapter {
	private BookmapPanel chart;

	HoverTooltipListener(BookmapPanel chart) {
		this.chart = chart;
	}

	@Override
	public final void mouseMoved(MouseEvent e) {
		int n;
		int n2;
		int n3;
		int n4;
		int n6 = -1;
		Point point = e.getPoint();
		// x becomes an offset from leftOffset plus one, and is then used directly as the data
		// column index.
		point.x += 1 - this.chart.leftOffset;
		// Local time is on unless the general setting use_local_time is exactly "0"; a missing
		// value also counts as on.
		boolean bl = !"0".equals(AppSettings2.getInstance().generalSettings.getSettings().getGeneral().get("use_local_time"));
		int n5 = n6;
		ImbalanceMap obj = this.chart.data;
		try {
			n = this.chart.columnWidth;
			TradeEvent tArgument = null;
			if (point.x >= 0 && point.x < n && obj != null) {
				n4 = point.x;
				n3 = this.chart.priceGrid.rowAtY(point.y);
				if (n4 <= obj.currentIndex && n3 >= 0 && n3 < obj.volumes[n4].length) {
					n2 = obj.topLevel - n3;
					tArgument = new TradeEvent();
					tArgument.timestamp = obj.times[n4];
					tArgument.timeScale = obj.timeStep;
					double d = obj.tickSize * obj.fromLevels[n4];
					double d2 = obj.tickSize * obj.toLevels[n4];
					double d3 = obj.tickSize * (obj.topLevel - n3);
					// A price at or below the column's from level is BID, at or above its to level
					// ASK, and anything between is SPREAD.
					tArgument.side = d3 <= d ? "BID" : (d3 >= d2 ? "ASK" : "SPREAD");
					this.chart.formatPrice(d);
					this.chart.formatPrice(d2);
					tArgument.price = this.chart.formatPrice(d3);
					tArgument.quantity = obj.volumes[n4][n3];
					tArgument.localTime = bl;
					int n7 = 0;
					double d4 = Double.NaN;
					// The search radius is round(8 * timeSlots / columnWidth); for example, 1000
					// slots over 500 pixels gives 16. Each distance checks left and then right,
					// and the loop stops at the first column holding any large order volume, which
					// is reported only if its price is within one level of the pointed row.
					int n8 = (int) Math.round(8.0 * (double) obj.timeSlots / (double) n);
					int n9 = 0;
					while (n9 <= n8) {
						if (n4 - n9 > 0 && obj.largeOrderIndex.volumes[n4 - n9] != 0) {
							if (Math.abs(obj.largeOrderIndex.prices[n4 - n9] - n2) < 1.0) {
								n7 = obj.largeOrderIndex.volumes[n4 - n9];
								d4 = obj.largeOrderIndex.prices[n4 - n9];
								n5 = n4 - n9;
							}
							break;
						}
						if (n4 + n9 <= obj.currentIndex && obj.largeOrderIndex.volumes[n4 + n9] != 0) {
							if (Math.abs(obj.largeOrderIndex.prices[n4 + n9] - n2) < 1.0) {
								n7 = obj.largeOrderIndex.volumes[n4 + n9];
								d4 = obj.largeOrderIndex.prices[n4 + n9];
								n5 = n4 + n9;
							}
							break;
						}
						++n9;
					}
					if (n7 != 0) {
						// round the level to one decimal place
						d4 = 0.1 * Math.round(10.0 * d4);
					}
					// With no match, d4 stays NaN and the volume 0, so averagePrice is NaN; n5
					// stays -1, which is passed as the highlight position.
					tArgument.averagePrice = obj.tickSize * d4;
					tArgument.volume = n7;
				}
			}
			this.chart.volumeBars.chart.setHighlightByX(n5);
			this.chart.parent.showTrade(tArgument);
		}
		catch (Exception exception) {
			// The exception is logged and swallowed so the popup refresh below still runs.
			Logger2.error("", exception);
		}
		String[] array = new String[]{this.chart.parent.dateText, this.chart.parent.timeText, this.chart.parent.instrumentText, this.chart.parent.volumeText};
		this.chart.scrollHandler.lines = array;
		this.chart.scrollHandler.needsResize = true;
		this.chart.scrollHandler.repaint();
	}
}
