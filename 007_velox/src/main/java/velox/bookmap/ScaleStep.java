package velox.bookmap;

/**
 * Time scale single step description
 */
final class ScaleStep {
	/**
	 * Holds the step in nanoseconds and the SimpleDateFormat pattern, possibly with a placeholder,
	 * used for the labels.
	 */
	long step;
	String format;

	ScaleStep() {
	}
}
