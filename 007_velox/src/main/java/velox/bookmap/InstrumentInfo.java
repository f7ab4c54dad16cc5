package velox.bookmap;

/**
 * KeyData about single instrument subscription
 */
final class InstrumentInfo {
	String name;
	/**
	 * Stays null until a panel is assigned to the subscription.
	 */
	CloseablePanel contract = null;
	String symbol;
	int exchangeId;
}
