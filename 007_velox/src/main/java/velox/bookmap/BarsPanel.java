/*
 * Keeps two x-sorted series, volume bars and trade markers, and paints them into a strip of the
 * chart. Callers append with setBars and setTrades in ascending x, scroll with moveContent and
 * trim with the remove methods, all of which rely on x growing along each list. setBars rescales
 * the shared heightScale so the tallest bar fits barsHeight pixels. paint draws bars, trades and
 * an optional reference line, and paintStable prints the current scale as a label.
 */
package velox.bookmap;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

import velox.opengl.painter.data.Alignment;

/**
 * GUI object for bookmaps, representing trades and price history
 */
public class BarsPanel extends PositionedPainter implements BarsTradesPainter {
	private boolean circlesAsBars = false;
	//
	private final ArrayList<Trade> trades = new ArrayList<Trade>();
	private int baseLevel = 0;
	private int highlightX = -1;
	//
	private final ArrayList<Bar> bars = new ArrayList<Bar>();
	private int barWidth;
	private int barsHeightLineLength = 0;
	private double minFill = 0.6;
	private double growthRatio = 0.2;
	private int heightScale = 1;
	/**
	 * Round-up granularities for heightScale: updateHeightScale uses the first entry larger than a
	 * tenth of the raw scale.
	 */
	private static final int scaleSteps[] = {2, 5, 10, 25, 50, 100, 200, 500, 1000, 2000, 5000, 10000};
	private int barsHeight = 60;
	//
	private Color barsHeightLineColor = Color.WHITE;
	private boolean barsHeightLineVisible = false;
	private boolean tradesVisible;
	private boolean barsVisible;
	private TextRenderer textRenderer;
	//
	@Override
	public final void setBarColor(Color color) {
		this.barsHeightLineColor = color;
	}
	@Override
	public void setBarsHeight(int barsHeight) {
		this.barsHeight = barsHeight;
	}
	@Override
	public void setBarWidth(int barWidth) {
		this.barWidth = barWidth;
	}
	@Override
	public void setBarsHeightLineVisible(boolean barsHeightLineVisible) {
		this.barsHeightLineVisible = barsHeightLineVisible;
	}
	@Override
	public void setVisibleParts(boolean barsVisible, boolean tradesVisible) {
		this.barsVisible = barsVisible;
		this.tradesVisible = tradesVisible;
	}
	@Override
	public void setBarsHeightLineLength(int barsHeightLineLength) {
		this.barsHeightLineLength = barsHeightLineLength;
	}
	@Override
	public void setCirclesAsBars(boolean circlesAsBars) {
		this.circlesAsBars = circlesAsBars;
	}
	//
	public BarsPanel() {
		super(0, 0, 1, 1);
	}
	//
	@Override
	protected final void initialize(Graphics2D graphics) {
		textRenderer = new TextRenderer(graphics);
	}
	//
	@Override
	public final void dispose() {
	}
	//
	@Override
	public void reset(int baseLevel) {
		trades.clear();
		this.baseLevel = baseLevel;
	}
	@Override
	public void removeTradesStartingFromX(int fromX) {
		// Pops from the tail only, which works because x ascends; every entry before the first one
		// at or past fromX is kept.
		while(trades.size() > 0 && trades.get(trades.size() - 1).x >= fromX) {
			trades.remove(trades.size() - 1);
		}
	}
	@Override
	public void removeBarsStartingFromX(int fromX) {
		while(bars.size() > 0 && bars.get(bars.size() - 1).x >= fromX) {
			bars.remove(bars.size() - 1);
		}
	}
	//
	@Override
	public final void setTrades(List<Integer> positions, List<Double> levels, List<Integer> sizes, List<Color> colors) {
		int count = positions.size();
		assert levels.size() == count;
		assert sizes.size() == count;
		assert colors.size() == count;
		for(int i = 0; i < count; i++) {
			// Ascending x is the invariant that the tail trimming in the remove methods and the
			// prefix cut in moveContent depend on.
			assert trades.isEmpty() || trades.get(trades.size() - 1).x < positions.get(i);
			// Stored level is baseLevel minus the given level minus one, e.g. baseLevel 100 and
			// level 10.0 give 89.0; paint interpolates between grid cells using its fractional
			// part.
			trades.add(new Trade(
					positions.get(i), baseLevel - levels.get(i) - 1.0,
					sizes.get(i), colors.get(i)));
		}
	}
	@Override
	public final void setBars(List<Integer> positions, List<Integer> heights, List<Color> colors) {
		int count = positions.size();
		assert heights.size() == count;
		assert colors.size() == count;
		for(int i = 0; i < count; i++) {
			assert bars.isEmpty() || bars.get(bars.size() - 1).x < positions.get(i);
			bars.add(new Bar(
					positions.get(i), heights.get(i),
					colors.get(i)));
		}
		//
		updateHeightScale();
	}
	@Override
	public void setHighlightByX(int x) {
		highlightX = x;
	}
	//
	@Override
	public int getTradesCount() {
		return trades.size();
	}
	@Override
	public void moveContent(int xShift) {
		super.moveContent(xShift);
		{
			// Since x ascends, the items shifted below zero form a prefix of the list, so counting
			// them and clearing subList(0, k) drops exactly those.
			int k = 0;
			for(int i = 0; i < trades.size(); i++) {
				trades.get(i).x -= xShift;
				if(trades.get(i).x < 0) {
					k++;
				}
			}
			trades.subList(0, k).clear();
		}
		{
			int k = 0;
			for(int i = 0; i < bars.size(); i++) {
				bars.get(i).x -= xShift;
				if(bars.get(i).x < 0) {
					k++;
				}
			}
			bars.subList(0, k).clear();
		}
		// The highlight shifts with the content so it stays on the same trade.
		this.highlightX -= xShift;
	}
	/**
	 * Draw trades and bars
	 */
	@Override
	public final void paint(Dimension size, Graphics2D graphics) {
		int baseY = size.height - this.y;
		if(!visible) {
			return;
		}
		super.paint(size, graphics);
		// Nothing beyond the base painting is drawn until reset supplies a non-zero baseLevel.
		if(baseLevel == 0) {
			return;
		}
		if(this.barsVisible) {
			int baseY1 = size.height - this.y;
			for(int i = 0, count = bars.size(); i < count; i++) {
				Bar bar = bars.get(i);
				graphics.setColor(bar.color);
				// Integer scaling against heightScale: height 30 with barsHeight 60 and scale 45
				// gives 1800 / 45 = 40 pixels, rising from baseY1.
				int barPixels = bar.height * barsHeight / heightScale;
				graphics.fillRect(bar.x + this.x, baseY1 - barPixels, barWidth, barPixels);
			}
		}
		if(tradesVisible) {
			int baseY1 = size.height - this.y;
			GridLayout2 gridLayout = new GridLayout2(height, baseLevel);
			for(int i = 0, count = trades.size(); i < count; i++) {
				Trade trade = trades.get(i);
				// A highlighted trade is one pixel larger and brighter, and its alpha moves
				// halfway to opaque: alpha 127 becomes 255 - 128 / 2 = 191.
				boolean isHighlight = highlightX == trade.x;
				int size1 = trade.size + (isHighlight ? 1 : 0);
				Color color1 = trade.color;
				if(isHighlight) {
					Color color2 = color1.brighter();
					int alpha2 = 255 - (255 - color2.getAlpha()) / 2;
					color1 = new Color(color2.getRed(), color2.getGreen(), color2.getBlue(), alpha2);
				}
				double level = trade.level;
				// Linear interpolation between the centers of cells (int)level and (int)level + 1,
				// e.g. level 4.25 takes 75% of cell 4's center and 25% of cell 5's.
				double frac = level - (int)level;
				double y = baseY1 - (
					gridLayout.cellCenter((int)level) * (1.0 - frac)
					+ gridLayout.cellCenter((int)level + 1) * (frac));
				if(circlesAsBars) {
					graphics.setColor(color1);
					// Vertical bar 3 pixels wide and 4 * size1 tall, centered on y; the oval
					// branch draws a circle of diameter 2 * size1 around the same point.
					graphics.fillRect(this.x + trade.x - 2, (int)y - (size1 << 1), 3, size1 << 2);
				}
				else {
					graphics.setColor(color1);
					graphics.fillOval(this.x + trade.x - size1, (int)y - size1, size1 << 1, size1 << 1);
				}
			}
		}
		if(barsHeightLineVisible) {
			float lineWidth = 1;
			graphics.setStroke(new BasicStroke(lineWidth));
			graphics.setColor(barsHeightLineColor);
			// Reference line barsHeight pixels above the base, where a bar whose height equals
			// heightScale would end.
			graphics.drawLine(this.x, baseY - barsHeight, this.x + barsHeightLineLength, baseY - barsHeight);
		}
	}
	/**
	 * Draw stable elements
	 */
	@Override
	public final void paintStable(Dimension size, Graphics2D graphics) {
		int baseY = size.height - this.y;
		if(!visible) {
			return;
		}
		if(this.barsVisible) {
			// Font is half the strip height, capped at 24; with barsHeight 60 the black label box
			// spans baseY - 60 to baseY - 36, the top of the strip.
			int fontSize = Math.min(barsHeight / 2, 24);
			int baseY1 = baseY - (barsHeight - fontSize);
			textRenderer.configure(graphics, fontSize, Alignment.left);
			int textWidth = textRenderer.measureIntWidth(graphics, heightScale);
			graphics.setColor(Color.BLACK);
			graphics.fillRect(this.x, baseY1 - fontSize, textWidth, fontSize);
			graphics.setColor(Color.WHITE);
			textRenderer.drawIntText(graphics, heightScale, this.x, baseY1 - fontSize, this.width, fontSize);
		}
	}
	private void updateHeightScale() {
		int tallestBar = 0;
		for(int k = 0; k < bars.size(); k++) {
			tallestBar = Math.max(tallestBar, bars.get(k).height);
		}
		// Rescales only when the tallest bar exceeds the scale or fills less than minFill of it,
		// so small changes don't make the label jump; with scale 45, a tallest bar of 30 is kept
		// (not under 27), while 20 triggers a new scale.
		if(tallestBar < heightScale * minFill || tallestBar > heightScale) {
			// Example: tallest 37 gives (int)(37 * 1.2) = 44, the first step above 4.4 is 5, so 44
			// rounds up to 45. With no bars the floor 5 applies and the step 2 lifts it to 6.
			heightScale = Math.max((int)(tallestBar * (1.0 + growthRatio)), 5);
			for(int i = 0; i < scaleSteps.length; i++) {
				int next = scaleSteps[i];
				int remainder = heightScale % next;
				if(heightScale * 0.1f < next) {
					heightScale = heightScale + (remainder == 0 ? 0 : next - remainder);
					break;
				}
			}
		}
	}
}
