/*
 * Draws a column of volume cells, one per entry of the arrays given to setValues, each with an ask
 * bar and a bid bar scaled against maxValue, plus optional numbers. setValues stores volumes
 * reversed, stamps a side's time when its volume grows and rescales maxValue. repaintBuffer
 * redraws only cells flagged changed unless a full repaint is pending, and shows a side in the
 * highlight colour while its last increase lies within windowNanos. paint then draws a horizontal
 * marker line at a fractional position between cell centres.
 */
package velox.bookmap;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.ArrayList;

import velox.opengl.painter.data.Alignment;

public class VolumeBarsPainter extends BufferedPainter implements BarColumnLayer {
	
	private final ArrayList<VolumeBucket> buckets = new ArrayList<VolumeBucket>();
	/**
	 * When set, the next repaintBuffer clears the whole buffer and redraws every cell instead of
	 * only changed ones.
	 */
	private boolean needsRepaint = true;
	private TextRenderer textRenderer;
	
	private boolean showZeroes = true;
    private boolean showLeft = true;
    private boolean showRight = true;
    private boolean showBars = true;
	private boolean showNumbers = true;
	
	private Color leftColor;
	private Color rightColor;
	private Color textColor;
	private Color highlightColor;
	
	/**
	 * How long after an increase a side stays highlighted; 500 ms arrives as 500,000,000 ns.
	 */
	private long windowNanos;
	/**
	 * maxValue is rescaled when the largest ask+bid sum drops below maxValue*maxFactor or exceeds
	 * maxValue; scaleFactor sets the headroom added.
	 */
	private double maxFactor;
	private double scaleFactor;
	/**
	 * Volume that spans the full width; never below 5.
	 */
	private int maxValue;
	/**
	 * Fractional cell index of the marker line; values below -0.5 hide it.
	 */
	private double position;
    private int strokeWidth;
	
	private Color lineColor;
	
	private boolean separateVolumes = true;
	
	private VolumeBarsPainter(int x, int y, int width, int height, double _maxFactor, double _scaleFactor, long windowMillis, int _strokeWidth) {
		// Position and size start at 0,0 and 1x1 whatever is passed in.
		super(0, 0, 1, 1);
		maxFactor = _maxFactor;
		scaleFactor = _scaleFactor;
		windowNanos = windowMillis*1000000L;
        strokeWidth = _strokeWidth;
		maxValue = 5;
	}
	
	public VolumeBarsPainter(double _maxFactor, double _scaleFactor, long windowMillis, int _strokeWidth) {
		this(0, 0, 1, 1, _maxFactor, _scaleFactor, windowMillis, _strokeWidth);
	}
	
	@Override
	protected final void repaintBuffer(Graphics2D g, boolean forceUpdate) {
		// A forced update from the caller turns this pass into a full repaint.
		needsRepaint |= forceUpdate;
		long windowStart = NanoClock.currentNanos() - windowNanos;
		int numBars = buckets.size();
		if (numBars == 0)
            return;
        GridLayout2 grid = new GridLayout2(height, numBars);
		if (needsRepaint) {
		    // A full repaint clears to transparent and zeroes every lastUpdate, so all cells are
		    // redrawn and no side counts as recent afterwards.
		    g.setBackground(new Color(0, 0, 0, 0));
		    g.clearRect(0, 0, width, height);
		    
		    for (int i = 0; i < numBars; i++) {
		        buckets.get(i).changed = true;
		        buckets.get(i).askSide.lastUpdate = 0;
		        buckets.get(i).bidSide.lastUpdate = 0;
		    }
		}
		
		for (int i = 0; i < numBars; i++) {
			VolumeBucket bucket = buckets.get(i);
			// A side's changed flag doubles as its highlight state: it flips when the side enters
			// or leaves the window, and a flip marks the cell. With a 1 s window, a bid raised at
			// t=0 is drawn highlighted, then redrawn plain on the first pass after t=1 s.
			boolean newState = bucket.askSide.lastUpdate >= windowStart;
			boolean hasChanges = (bucket.askSide.changed != newState);
			if (hasChanges)
				bucket.askSide.changed = newState;
			bucket.changed |= hasChanges;
			
			newState = bucket.bidSide.lastUpdate >= windowStart;
			hasChanges = (bucket.bidSide.changed != newState);
			if (hasChanges)
				bucket.bidSide.changed = newState;
			bucket.changed |= hasChanges;
			
			if (bucket.changed) {
				int startY = height - 1 - grid.cellStart(i);
				// Rows are flipped so cell 0 sits at the bottom; cellHeight equals cellEnd -
				// cellStart + 1.
				int cellHeight = startY - (height - 1 - grid.cellEnd(i)) + 1;
				int minX = 0;
				int middleGap = 0;
				// Integer scaling: volume 30, width 100 and maxValue 60 give a 50-pixel bar; ask
				// is the left bar, bid the right.
				int leftWidth = bucket.askSide.volume*width/maxValue;
				int rightWidth = bucket.bidSide.volume*width/maxValue;
				int leftBarLength = showLeft ? leftWidth : 0;
				int rightBarLength = showRight ? rightWidth : 0;
				if (!showBars)
				{
				    leftBarLength = 0;
				    rightBarLength = 0;
				}
				// Separate volumes pin the ask bar to the left edge and the bid bar to the right
				// edge with the gap between; joint volumes put the bars end to end, e.g. centred
				// 20 + 30 in width 100 starts at 25.
				if (separateVolumes) {
					// always align to right
					middleGap = width - leftBarLength - rightBarLength;
				} else // joint volumes
				{
					switch (alignment)
					{
					case left :
						minX = 0;
						break;
					case center :
						minX = (width - leftBarLength - rightBarLength) / 2;
						break;
					case right :
						minX = width - leftBarLength - rightBarLength;
						break;
					default :
						throw new RuntimeException("Unknown alignment");
					}
				}
				// Each redrawn cell is wiped black across the full width first, so a shrunken bar
				// leaves no trace.
				g.setColor(Color.BLACK);
				g.fillRect(0, startY - cellHeight, width, cellHeight);
				g.setColor(leftColor);
				g.fillRect(minX, startY - cellHeight, leftBarLength, cellHeight);
				g.setColor(rightColor);
				g.fillRect(minX + leftBarLength + middleGap, startY - cellHeight, rightBarLength, cellHeight);
			}
		}
		
		if (showNumbers)
		{
		    for (int i = 0; i < numBars; i++) {
		        VolumeBucket bucket = buckets.get(i);
		        GridLayout2 grid2 = grid;
		        int fontHeight = (int)grid2.cellSize;
		        boolean newState = bucket.askSide.lastUpdate >= windowStart;
		        boolean hasChanges = (bucket.askSide.changed != newState);
		        if (hasChanges)
		            bucket.askSide.changed = newState;
		        bucket.changed |= hasChanges;
		        
		        newState = bucket.bidSide.lastUpdate >= windowStart;
		        hasChanges = (bucket.bidSide.changed != newState);
		        if (hasChanges)
		            bucket.bidSide.changed = newState;
		        bucket.changed |= hasChanges;

		        if (bucket.changed) {
		            int y = height - 1 - grid.cellStart(i);
		            textRenderer.configure(g, fontHeight, separateVolumes ? Alignment.left : alignment);
		            // In separate mode the left number follows the ask side's highlight; in joint
		            // mode the total is highlighted when either side is recent.
		            g.setColor(bucket.askSide.changed ? 
		                    highlightColor : (separateVolumes ? textColor :
		                        (bucket.bidSide.changed ? highlightColor : textColor)));
		            // Joint mode prints one total of the shown sides, so ask 3 and bid 4 give 7;
		            // separate mode prints the ask left-aligned and the bid right-aligned.
		            int value = ((showLeft ? bucket.askSide.volume : 0) +
		                    (separateVolumes ? 0 : (showRight ? bucket.bidSide.volume : 0)));
                    if (value != 0 || showZeroes)
                    {
                        // In separate mode a hidden ask side prints nothing on the left, while
                        // joint mode prints the total even with both sides hidden, as 0 subject to
                        // showZeroes.
                        if (!separateVolumes || showLeft)
                            textRenderer.drawIntText(g, value, 1, y - fontHeight,
                                    width - 2, fontHeight);
                    }
		            
		            if (separateVolumes && showRight) {
		                textRenderer.configure(g, fontHeight, Alignment.right);
		                g.setColor(bucket.bidSide.changed ? highlightColor : textColor);
		                if (bucket.bidSide.volume != 0 || showZeroes)
		                {
		                    textRenderer.drawIntText(g, bucket.bidSide.volume, 1,
		                            y - fontHeight, width - 2, fontHeight);
		                }
		            }
		            
		            // Only this numbers pass clears the cell's changed flag.
		            bucket.changed = false;
		        }
		    }
		}
		
			
			
		needsRepaint = false;
	}

	@Override
	protected final void initialize(Graphics2D g) {
	    super.initialize(g);
	    textRenderer = new TextRenderer(g);
	}
	
	@Override
	public final void setColors2(Color left, Color right, Color font, Color highlight, Color line) {
	    leftColor = left;
	    rightColor = right;
	    textColor = font;
	    highlightColor = highlight;
	    lineColor = line;
	    needsRepaint = true;
	    bufferUpdatePending = true;
	}


    @Override
	public void setValues(int[] askVolumes, int[] bidVolumes, double position) {
		int numSymbols = askVolumes.length;
		// Both arrays must have equal length, checked only when assertions are on.
		assert numSymbols == bidVolumes.length;
		this.position = position;
		
		int maxSum = 0;
		
		long now = NanoClock.currentNanos();
		// A new cell count rebuilds all buckets, dropping old volumes and highlights, and forces a
		// full repaint.
		boolean hasNewCells = (numSymbols != buckets.size());
		needsRepaint |= hasNewCells;
		if (hasNewCells)
		{
		    buckets.clear();
		    for (int i = 0; i < numSymbols; i++)
		    {
		        buckets.add(new VolumeBucket());
		    }
		}
		for (int i = 0; i < numSymbols; i++) {
			// Arrays are read in reverse: with 3 entries, input 0 fills bucket 2.
			int reversedIndex = (numSymbols - i - 1);
			int newCount1 = askVolumes[reversedIndex];
			int newCount2 = bidVolumes[reversedIndex];
			maxSum = Math.max(newCount1 + newCount2, maxSum);
			
			VolumeBucket bucket = buckets.get(i);
			boolean hasChanges = (newCount1 != bucket.askSide.volume);
			if (hasChanges)
			{
				// Only an increase restarts the highlight window; a decrease stores the value and
				// marks the cell but keeps lastUpdate.
				if (newCount1 > bucket.askSide.volume)
				{
					bucket.askSide.lastUpdate = now;
					bucket.askSide.changed = true;
				}
				bucket.askSide.volume = newCount1;
			}
			bucket.changed |= hasChanges;
			
			hasChanges = newCount2 != bucket.bidSide.volume;
			if (hasChanges)
			{
				if (newCount2 > bucket.bidSide.volume)
				{
					bucket.bidSide.lastUpdate = now;
					bucket.bidSide.changed = true;
				}
				bucket.bidSide.volume = newCount2;
			}
			bucket.changed |= hasChanges;
		}

		// With maxValue 100, maxFactor 0.5 and scaleFactor 0.2, a peak sum of 130 gives 156, one
		// of 40 gives 48, and 0 gives 5.
		if (maxSum < maxValue*maxFactor || maxSum > maxValue) {
			maxValue = Math.max((int)(maxSum*(1+scaleFactor)), 5);
			needsRepaint = true;
		}
		bufferUpdatePending = true;
	}
	
	@Override
	public void setSeparateVolumes(boolean separate) {
		needsRepaint |= (separateVolumes != separate);
		separateVolumes = separate;
		bufferUpdatePending = true;
	}
	
	@Override
	public void setShowZeroes(boolean showZeroes)
	{
		if (this.showZeroes != showZeroes)
		{
            needsRepaint = true;
            bufferUpdatePending = true;
            this.showZeroes = showZeroes;
		}
	}
    @Override
    public void showLeft(boolean value)
    {
        if (this.showLeft != value)
        {
            needsRepaint = true;
            bufferUpdatePending = true;
            this.showLeft = value;
        }
    }
    @Override
    public void showRight(boolean value)
    {
        if (this.showRight != value)
        {
            needsRepaint = true;
            bufferUpdatePending = true;
            this.showRight = value;
        }
    }
    @Override
    public void showNumbers(boolean value)
    {
        if (this.showNumbers != value)
        {
            needsRepaint = true;
            bufferUpdatePending = true;
            this.showNumbers = value;
        }
    }
    @Override
    public void showBars(boolean value)
    {
        if (this.showBars != value)
        {
            needsRepaint = true;
            bufferUpdatePending = true;
            this.showBars = value;
        }
    }

	@Override
	public final void paint(Dimension canvasSize, Graphics2D g) {
	    // Hidden painters draw nothing, not even through super.paint.
	    if (!visible)
	        return;
		super.paint(canvasSize, g);
		// Bottom row of the painter in canvas coordinates, where y counts up from the canvas
		// bottom.
		int posY = canvasSize.height - y - 1;
		int numCells = buckets.size();
		if (numCells > 0) {
		    GridLayout2 grid = new GridLayout2(height, numCells);		
			g.setColor(lineColor);
			g.setStroke(new BasicStroke(strokeWidth));

			// The line sits between the centres of cells base and base+1 in proportion to the
			// fraction: 2.25 is a quarter of the way from cell 2 to cell 3.
			if (position >= -0.5) {
			    int base = (int)position;
			    double translate = position - base;
				int lineY = posY - (int)(grid.cellCenter(base)*(1-translate) +
					grid.cellCenter(base+1)*(translate));
				// Drawn only when it falls inside the painter's vertical span.
				if (posY - height < lineY && lineY <= posY) {
                    g.drawLine(x, lineY, x + width, lineY);
				}
			}
		}
	}
	
	@Override
	public final void dispose() {
	}
}
