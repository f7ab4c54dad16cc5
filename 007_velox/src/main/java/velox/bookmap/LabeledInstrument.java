/*
 * Instrument carrying a fixed text label; it is marked started as soon as it is constructed.
 */
package velox.bookmap;

public class LabeledInstrument extends OrderManager {
	public final String label;
	
	public LabeledInstrument(String symbol, int instrumentId, String exchange,
			String securityType, String accountId, String label) {
		super(symbol, instrumentId, exchange, securityType, accountId);
		this.started = true;
		this.label = label;
	}
}
