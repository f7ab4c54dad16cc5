/*
 * Instrument created not started. Its position uses the stored summary when present, but the long
 * and short quantities are always taken from a fresh computation.
 */
package velox.bookmap;

public final class OverlayInstrument extends OrderManager {

	public OverlayInstrument(String symbol, int instrumentId, String exchange,
			String securityType, String accountId) {
		super(symbol, instrumentId, exchange, securityType, accountId);
		this.started = false;
	}

	@Override
	public final PositionSummary computePosition() {
		PositionSummary summary = super.computePosition();
		PositionSummary result = positionSummary == null ? summary : positionSummary;
		result.longQty = summary.longQty;
		result.shortQty = summary.shortQty;
		return result;
	}
}
