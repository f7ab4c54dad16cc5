/*
 * Plain instrument. The four-argument form passes exchange, a space and the symbol (e.g. "CME ES")
 * as the fifth superclass argument, and only the five-argument form marks it started.
 */
package velox.bookmap;

public class SimpleInstrument extends OrderManager {
	
	
	public SimpleInstrument(String symbol, int instrumentId, String exchange,
            String securityType) {
		super(symbol, instrumentId, exchange, securityType, exchange + " " + symbol);
	}

	public SimpleInstrument(String symbol, int instrumentId, String exchange,
            String securityType, String accountId) {
		super(symbol, instrumentId, exchange, securityType, accountId);
		this.started = true;
	}
	
}
