package biz.norvomex.cme.md.handler;

/**
 * <summary>
 * The enumeration represents the market data mode.
 * </summary>
 */
enum MarketDataMode
{
	/**
	 * LIVE mode.
	 */
	LIVE,

	/**
	 * Replay mode.
	 */
	REPLAY;
}
