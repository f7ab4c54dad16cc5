/*
 * Defaults for one instrument's symbol, tick size and price scale.
 */
package velox.bookmap;

/**
 * Instrument description
 */
public final class Instrument {
	public String symbol = "R";
	public double tickSize = 0.1;
	public double priceScale = 100;
}
