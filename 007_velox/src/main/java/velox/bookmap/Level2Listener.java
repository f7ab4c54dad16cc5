/*
 * Callback Level2Connection makes for each bid or ask of a depth line.
 */
package velox.bookmap;

interface Level2Listener extends ConnectionListener3
{
	void onLevel2Quote(String symbol, boolean isBid, double price, int precision, long quantity, int pos, boolean isImplied);
}
