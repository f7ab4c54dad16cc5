/*
 * Plain holder of quote times, sizes, a side character and text.
 */
package velox.bookmap;

public final class QuoteSnapshot {
	long lastTime;
	long lastPriceTime;
	int bidSize;
	int askSize;
	char side;
	String text;
}
