/*
 * Draws a vertical price axis into a buffer: a line on the left edge, or the right edge when
 * flipped, a five-pixel tick for each non-empty label, and the label text on an optional
 * background box. Labels given to update are stored reversed, with null turned into empty. Setters
 * mark bufferUpdatePending; setColors, setFlip and update do so only when a value actually
 * changed. paintToBuffer records the width the text column needs in lastMinWidth.
 */
package velox.bookmap;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;

import velox.opengl.painter.data.Alignment;

public abstract class PriceAxisPainter extends BufferedPainter
implements TextColumnLayer {
	
	/**
	 * Each entry is a label or the empty string; empty means no tick and no text for that grid
	 * cell.
	 */
	private String[] priceLabels = new String[0];
	/**
	 * Pixels at the bottom kept for the line alone; the grid covers height minus this, and every
	 * tick and label is lifted by it.
	 */
	private int lineOnlyHeight = 0;
	private boolean showPriceBackground = true;
	
	private boolean flip = false;
	private boolean allowOverlay = false;
	private boolean independentWidth = false;

	private Color lineColor = Color.WHITE;
	private Color priceColor = Color.WHITE;
	private Color priceBackgroundColor = Color.BLACK;
	
	/**
	 * Text width plus margins from the last paint that had labels; stays 1 until then.
	 */
	private int lastMinWidth = 1;
	
	@Override
	public int getLastMinWidth() {
		return lastMinWidth;
	}
	
	public PriceAxisPainter(int x, int y, int width, int height, boolean _allowOverlay, boolean _independentWidth) {
		super(x, y, width, height);
        allowOverlay = _allowOverlay;
        independentWidth = _independentWidth;
	}
	
	@Override
	protected final void initialize(Graphics2D g) {
		super.initialize(g);
		textPainter = new TextRenderer(g);
	}
    
    private int calculatePlankHeight(GridLayout2 grid) {
        int numPoints = priceLabels.length;
        int min = numPoints;
        int lastIndex = - min;
        for (int i = 0; i < numPoints; i++) {
            boolean hasLabel = !priceLabels[i].isEmpty();
            if (hasLabel) {
                min = Math.min(min, i - lastIndex - 1);
                lastIndex = i;
            }
        }
		float d = (min == 0) ? 0 : (grid.cellSize*min - 2);
        
        return (int) (grid.cellSize + d);
    }
	
	private void paintVerticalLine(Graphics2D g) {
		// width - 1 is the last pixel column, so a flipped axis sits on the right edge.
		int x = flip ? (width - 1) : 0;
		g.drawLine(x, 0, x, height);
	}
	private void paintTicks(Graphics2D g, GridLayout2 grid) {
		int numPoints = priceLabels.length;
		for (int i = 0; i < numPoints; i++) {
			boolean hasLabel = !priceLabels[i].isEmpty();
			if (hasLabel) {
				// r counts upward from the bottom row and y turns it into Graphics2D rows that
				// grow downward: with height 100 and r 10 the tick lands on row 89.
				int r = grid.cellCenter(i) + lineOnlyHeight;
				int y = height - 1 - r;
				int x = flip ? (width - 1 - 5) : 5;
				g.drawLine(flip ? (width - 1) : 0, y, x, y);
			}
		}
	}
	
	private TextRenderer textPainter;
	
	private int paintPlanks(Graphics2D g, GridLayout2 grid, int minWidth) {
		int numPoints = priceLabels.length;
		// min ends as the smallest count of empty cells between consecutive labels; lastIndex
		// starts at -numPoints so the first label can lower it no further than numPoints - 1. For
		// 8 entries with text at 0, 3 and 6, min is 2.
		int min = numPoints;
		int lastIndex = - min;
		for (int i = 0; i < numPoints; i++) {
			boolean hasLabel = !priceLabels[i].isEmpty();
			if (hasLabel) {
				min = Math.min(min, i - lastIndex - 1);
				lastIndex = i;
			}
		}
		float d = (min == 0) ? 0 : (grid.cellSize*min - 2);
		
		// A label may fill its own cell plus that gap, less 2 pixels: cellSize 10 and min 2 give
		// 28, while adjacent labels (min 0) get just one cell.
		int cellHeight = (int)(grid.cellSize + d);
		// With overlay allowed, text is never sized below 10 pixels, even when that exceeds the
		// room computed above.
		if (allowOverlay && cellHeight < 10)
			cellHeight = 10;
		textPainter.configure(g, cellHeight,
			Alignment.left);
		// Widest label in pixels; this local shadows the field, so the code below uses this.width
		// for the painter.
		int width = 0;
		for (int i = 0; i < numPoints; i++) {
			boolean hasLabel = !priceLabels[i].isEmpty();
			if (hasLabel)
				width = Math.max(width, 
						textPainter.measureTextWidth(g, priceLabels[i]));
		}
		
		// When the configured font yields no text height nothing is drawn and minWidth comes back
		// as passed in.
		if (textPainter.textHeight > 0) {
			int height = textPainter.textHeight + 2;
			minWidth = width + 2;
			// A flipped axis places the boxes to the left of the ticks, ending 5 pixels in from
			// the right edge.
			int x = flip ? (this.width - 1 - 5 - minWidth) : 5;
			if (showPriceBackground) {
				g.setColor(priceBackgroundColor);
				for (int i = 0; i < numPoints; i++) {
					boolean hasLabel = !priceLabels[i].isEmpty();
					if (hasLabel) {
						// Here height is the box height, textHeight + 2, while this.height is the
						// painter's height used to turn r into screen rows.
						int r = grid.centeredCellStart(i, height) + lineOnlyHeight;
						int y = this.height - 1 - r;
						// Boxes share the widest label's width plus 2 unless independentWidth
						// sizes each to its own text.
						g.fillRect(x, y - height,
								independentWidth ? 
								textPainter.measureTextWidth(g, priceLabels[i]) + 2 :
								minWidth, height);
					}
				}
			}
			int left = minWidth - 2;
			g.setColor(priceColor);
			for (int i = 0; i < numPoints; i++) {
				String s = priceLabels[i];
				if (s.isEmpty())
					continue;
				int r = grid.centeredCellStart(i, height) + lineOnlyHeight;
				int y = this.height - 1 - r;
				// Text starts 1 pixel inside its box, in a span of minWidth - 2.
				textPainter.drawText(g, s, x+1, y - height, left, height);
			}
		}
		return minWidth;
	}

	
		
	public final void paintToBuffer(Graphics2D g)
	{
		g.setColor(lineColor);
		g.setStroke(new BasicStroke(1));
		paintVerticalLine(g);
		int numPoints = priceLabels.length;
		// With no labels only the line is drawn and lastMinWidth keeps its old value.
		if (numPoints > 0) {
			GridLayout2 grid = new GridLayout2(height - lineOnlyHeight, numPoints);
			paintTicks(g, grid);
			// Adds the 5-pixel tick offset and 1 more: a widest label of 40 pixels gives 42 + 6 =
			// 48.
			lastMinWidth = paintPlanks(g, grid, 0) + 5 + 1;
		}
	}
	
	@Override
	public final void setColors(Color line, Color font, Color back) {
		if (!lineColor.equals(line) || !priceColor.equals(font) ||
				!priceBackgroundColor.equals(back)) {
			lineColor = line;
			priceColor = font;
			priceBackgroundColor = back;
			bufferUpdatePending = true;
		}
	}
	
	@Override
	public void setFlip(boolean flip) {
		if (this.flip != flip) {
			bufferUpdatePending = true;
			this.flip = flip;
		}
	}
	
	@Override
	public void setLineOnlyHeight(int h) {
		// Requires h below the current height, checked only when assertions are on.
		assert(height > h);
		lineOnlyHeight = h;
		bufferUpdatePending = true;
	}
	
	@Override
	public void update(String[] priceLabels, boolean showPriceBackground) {
		boolean hasChanges = 
			(showPriceBackground != this.showPriceBackground);
		this.showPriceBackground = showPriceBackground;
        // The array is reused when the length is unchanged, so only differing entries count as
        // changes; a new length gives an array of nulls, which no string equals, so every entry is
        // written.
        if( this.priceLabels.length != priceLabels.length ) {
            this.priceLabels = new String[priceLabels.length];
        }
        for (int i = priceLabels.length - 1; i != -1; --i)
        {
        	String newStr = priceLabels[i];        
            if (newStr == null)
            {
                newStr = "";
            }
            // Input index i goes to slot length - 1 - i: of 3 labels, input 0 lands in slot 2.
            int pos = this.priceLabels.length - i - 1;
            if (!newStr.equals(this.priceLabels[pos]))
            {
                this.priceLabels[pos] = newStr;
                hasChanges = true;
            }
        }
        if (hasChanges)
        	bufferUpdatePending = true;
	}

	/**
	 * Shadows the inherited width: resize stores the requested width here and gives the base one
	 * pixel more, while getWidth and the drawing code here read this field.
	 */
	public int width;
	@Override
	public void resize(int width, int height) {
		this.width = width;
		super.resize(width+1, height);
	}
	
	@Override
	public int getWidth() {
		return width;
	}
    
	@Override
	public final void dispose() {
	}
	
	
}
