/*
 * Turns an ImbalanceMap into trade dots and volume bars for a BarsTradesPainter, passed as
 * parallel lists of column index, size and color. Both methods work incrementally: painter items
 * from lastX onward are removed and rebuilt up to the map's current index. Dot area per unit of
 * volume comes from chart area and the session's volume rate, and colors blend buy and sell colors
 * by side share.
 */
package velox.bookmap;

import java.awt.Color;
import java.util.ArrayList;

public final class VolumeDotsRenderer {
	final BarsTradesPainter chart;

	public VolumeDotsRenderer(final BarsTradesPainter chart) {
		this.chart = chart;
		chart.setCirclesAsBars("1".equals(AppSettings.getGeneral2("circles_as_bars")));
	}

	int barsHeight = 40;
	int barBinWidth = 5;
	boolean dotsVisible = true;
	double lastHideDotsRatio;

	void drawCircles(final VolumeDotsPanel panel, final BookmapPanel bookmapPanel,
			final BookMapController controller, final ImbalanceMap map, final int lastX, final Color bidColor,
			final Color askColor) {
		chart.removeTradesStartingFromX(lastX);
		final ArrayList<Integer> idx = new ArrayList<>();
		final ArrayList<Double> offsets = new ArrayList<>();
		final ArrayList<Integer> diameters = new ArrayList<>();
		final ArrayList<Color> colors = new ArrayList<>();

		final int minPixelVolume = panel.settings.getStudies().getVolumeDots().getMinPixelVolume();
		final double s = 0.01 * panel.settings.getStudies().getVolumeDots().getCircleAlpha();
		final double size_multiplier = 0.01 * panel.settings.getStudies().getVolumeDots().getCircleSize();

		// dot area in pixels per unit of traded volume
		double padj = 0.0;
		// If no time has elapsed or volume is zero, padj stays 0 and every drawn dot gets the 3 px
		// minimum.
		final double elapsedTime = bookmapPanel.currentTime() - (controller.firstTime + controller.timeOffset);
		if (elapsedTime > 0) {
			final int volume = controller.currentChunk.state.index;
			if (volume > 0) {
				final double durationMs = Math.max(10000 * 1000000L, map.times[map.timeSlots - 1] - map.times[0]);
				final double areaPixels = chart.getWidth() * chart.getHeight();
				double angle3 = 300000000000.0;
				// At the 1e10 duration floor, exp(-sqrt(30)) is about 0.0042, so size 100% gives
				// 0.001418; longer spans approach 0.001 + 0.1 × size.
				final double multiplier = 0.001 + 0.1 * size_multiplier * Math.exp(-Math.sqrt(angle3 / durationMs));
				final double mlt = multiplier * areaPixels;
				final double expectedVolume = volume / elapsedTime * durationMs;
				// Area per unit of volume, sized so the expected volume over the span covers mlt
				// pixels.
				final double totalDots = mlt / expectedVolume;
				padj = totalDots;
			}
		}

		for (int i = lastX; i <= map.currentIndex; i++) {
			if (map.largeOrderIndex.volumes[i] == 0)
				continue;
			final double p = map.largeOrderIndex.prices[i];
			final int v = map.largeOrderIndex.volumes[i];
			final int s1 = map.largeOrderIndex.sides[i];
			final double off = map.topLevel - p;

			double pp = v * padj;
			pp = 4.0 * pp / Math.PI;
			// Converts area to a circle's diameter: v=100 and padj=2 give area 200, sqrt(4·200/π)
			// ≈ 15.96, rounded to 16, then clamped to 3..30.
			pp = Math.round(Math.sqrt(pp));
			if (pp > 30)
				pp = 30;
			if (pp < 3)
				pp = 3;

			// larger dots are drawn more transparent
			int alpha = (int) Math.round(255 * (1 - s * (pp - 3 + 1) / 28.0));
			// With alpha at 100%, a 3 px dot gets 246 and a 30 px dot 0; lower settings soften the
			// fade.
			alpha = Math.max(alpha, 0);
			alpha = Math.min(alpha, 255);

			if (v < minPixelVolume)
				pp = 0;
			if (pp > 0 && pp <= 200) {
				final Color color = blendColor(bidColor, askColor, alpha, s1, v);
				idx.add(i);
				offsets.add(off);
				// The stored size is half the diameter, truncated: 16 becomes 8.
				diameters.add((int) (pp / 2));
				colors.add(color);
			}
		}
		chart.setTrades(idx, offsets, diameters, colors);
	}

	void drawBars(final ImbalanceMap map, final int lastX, final Color buyColor, final Color sellColor) {
		final ArrayList<Integer> idx = new ArrayList<>();
		final ArrayList<Integer> sizes = new ArrayList<>();
		final ArrayList<Color> colors = new ArrayList<>();

		// aligns the bins to absolute time slots
		final int adj = (int) ((map.times[0] / map.timeStep + lastX) % barBinWidth);
		// E.g. times[0]/timeStep = 1002 and lastX = 7 give adj 4, so the first bin starts at index
		// 3, absolute slot 1005.
		int startIdx = lastX - adj;
		chart.removeBarsStartingFromX(startIdx);
		// Bars are removed from the unadjusted start; a negative start moves up one bin, e.g. -2
		// becomes 3.
		if (startIdx < 0)
			startIdx += barBinWidth;
		final int endIdx = map.currentIndex;

		for (int i = startIdx; i <= endIdx; i += barBinWidth) {
			int sizeSum = 0;
			int sideSum = 0;
			for (int offs = 0; offs < barBinWidth && (i + offs) <= map.currentIndex; offs++) {
				sizeSum += map.orderIndex.volumes[i + offs];
				sideSum += map.orderIndex.sides[i + offs];
			}
			// Empty bins are skipped, which also keeps blendColor from dividing by zero.
			if (sizeSum == 0)
				continue;
			final Color color = blendColor(buyColor, sellColor, 180, sideSum, sizeSum);
			idx.add(i);
			sizes.add(sizeSum);
			colors.add(color);
		}
		chart.setBars(idx, sizes, colors);
	}

	private static Color blendColor(final Color buyColor, final Color sellColor, final int alpha, final int sideSum,
			final int sizeSum) {
		Color color;
		if (buyColor.equals(sellColor)) {
			color = new Color(buyColor.getRed(), buyColor.getGreen(), buyColor.getBlue(), alpha);
		} else {
			// Weights buy by the side share: red buy and blue sell at ratio 0.25 give (64, 0,
			// 191). The clamps cover ratios outside 0..1.
			final double ratio = ((sideSum) / (double) sizeSum);
			final int red = (int) Math.round(buyColor.getRed() * ratio + sellColor.getRed() * (1 - ratio));
			final int green = (int) Math.round(buyColor.getGreen() * ratio + sellColor.getGreen() * (1 - ratio));
			final int blue = (int) Math.round(buyColor.getBlue() * ratio + sellColor.getBlue() * (1 - ratio));
			color = new Color(
					Math.min(255, Math.max(0, red)),
					Math.min(255, Math.max(0, green)),
					Math.min(255, Math.max(0, blue)),
					alpha);
		}
		return color;
	}
}
