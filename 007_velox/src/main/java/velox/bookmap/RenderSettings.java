package velox.bookmap;

/**
 * Render settings used while painting layers
 */
public final class RenderSettings {

	/**
	 * The one currently active render settings instance; should only be
	 * modified by object's owner when the owner is not doing rendering.
	 */
	public static RenderSettings current = null;

	/**
	 * Whether rows should have space between them
	 */
	public boolean rowPadding = true;

	public RenderSettings() {
		// nop
	}

	/**
	 * @return current render settings instance
	 */
	public static RenderSettings getCurrent() {
		// Returns null until a LayerPainter has drawn once. GridLayout2 dereferences the result
		// without a check.
		return RenderSettings.current;
	}
}
