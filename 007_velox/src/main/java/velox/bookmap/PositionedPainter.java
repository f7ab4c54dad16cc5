/*
 * Base for painters whose position, size, visibility and content alignment are stored directly by
 * the setters. Shifts from moveContent add up and are handed to processMoveContent at the next
 * paint, and the first paint also runs initialize.
 */
package velox.bookmap;

import java.awt.Dimension;
import java.awt.Graphics2D;

import velox.opengl.painter.data.Alignment;

public abstract class PositionedPainter implements PositionableLayer {
    
    /**
     * Sum of moveContent shifts not yet handled; because it is private, an override of
     * processMoveContent must call super to clear it, or the same shift is passed again on every
     * paint.
     */
    private int pendingContentXOffset = 0;
	
    protected void processMoveContent(int xOffset)
    {
        pendingContentXOffset = 0;
    }
	
	protected int x = 0;
    protected int y = 0;
    protected int width = 0;
    public int height = 0;
    public boolean visible = true;
    
    protected Alignment alignment = Alignment.left;
	
    public PositionedPainter(int x, int y, int width,
			int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * Overrides must call super so initialized becomes true; otherwise initialize runs on every
	 * paint.
	 */
	protected void initialize(Graphics2D g) {
        initialized = true;
    }
    
    private boolean initialized = false;
	
    public abstract void dispose();

	@Override
	public void move(int nx, int ny) {
		x = nx;
		y = ny;
	}

	@Override
	public void resize(int nw, int nh) {
		width = nw;
		height = nh;
	}
    
    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

	@Override
	public void setContentAlignment(Alignment newAlign) {
		alignment = newAlign;
	}
	
	@Override
	public void moveContent(int xOffset)
	{
		// Shifts add up: moveContent(3) then moveContent(-1) gives one processMoveContent(2) on
		// the next paint.
		pendingContentXOffset += xOffset;
	}
	
	@Override
	public int getHeight() {
		return height;
	}

	@Override
	public int getWidth() {
		return width;
	}

	public void paint(Dimension canvasSize, Graphics2D g) {
        if (!initialized)
            initialize(g);

        if (pendingContentXOffset != 0)
        {
            processMoveContent(pendingContentXOffset);
        }

	}
	public void paintStable(Dimension canvasSize, Graphics2D g) {}
}
