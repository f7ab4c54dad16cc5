/*
 * Instrument whose position comes from a summary stored from outside, such as by
 * ProviderListener.on_status, when one exists; otherwise it computes one from its own orders.
 */
package velox.bookmap;

public final class AliasedInstrument extends OrderManager {
    public AliasedInstrument(String symbol, int instrId, String exc, String type, String baseSymbol) {
        super(symbol, instrId, exc, type, baseSymbol);
    }

   @Override
	public final PositionSummary computePosition() {
		return (super.positionSummary == null) ? super.computePosition() : super.positionSummary;
	}


}
