/*
 * Holds one study's on/off flag, order size and line colour, with a copy constructor and a
 * chaining loadDefaultSettings; the no-argument constructor leaves false, 0 and 0 until the
 * defaults are loaded.
 */
package velox.config.beans.studies;

import java.awt.Color;

public class IntrinsicMarketSettings {
	
	private static final boolean DEFAULT_IS_ACTIVE = Boolean.FALSE;
	private static final int DEFAULT_MARKET_ORDER_SIZE = 1;
	/**
	 * The colour is stored as Color's packed ARGB int, so the default is opaque blue with alpha
	 * 255 in the top byte; new Color(lineColor, true) rebuilds it with the alpha kept.
	 */
	private static final int DEFAULT_LINE_COLOR = Color.BLUE.getRGB();
	
	private boolean isActive;
	private int marketOrderSize;
	private int lineColor;

	public IntrinsicMarketSettings() {
		super();
	}
	
	public IntrinsicMarketSettings(IntrinsicMarketSettings settings) {
		this.isActive = settings.isActive();
		this.marketOrderSize = settings.getMarketOrderSize();
		this.lineColor = settings.getLineColor();
	}

	public boolean isActive() {
		return isActive;
	}

	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}

	public int getMarketOrderSize() {
		return marketOrderSize;
	}

	public void setMarketOrderSize(int marketOrderSize) {
		this.marketOrderSize = marketOrderSize;
	}

	public int getLineColor() {
		return lineColor;
	}

	public void setLineColor(int lineColor) {
		this.lineColor = lineColor;
	}

	public IntrinsicMarketSettings loadDefaultSettings() {
		this.isActive = DEFAULT_IS_ACTIVE;
		this.marketOrderSize = DEFAULT_MARKET_ORDER_SIZE;
		this.lineColor = DEFAULT_LINE_COLOR;
		return this;
	}
	
	
}
