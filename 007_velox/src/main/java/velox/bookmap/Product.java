package velox.bookmap;

/**
 * Update channels. The update check asks every channel up to the configured one, in this order.
 */
public enum Product {
	FIX("fix"),
	PRODUCTION("production"),
	BETA("beta");

	private final String label;

	private Product(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}
}
