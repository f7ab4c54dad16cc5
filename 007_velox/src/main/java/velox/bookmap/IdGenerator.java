package velox.bookmap;

/**
 * Global sequential id generator
 */
public final class IdGenerator {
	private static int counter = 0;
	public static long next() {
		// Returns the value and then increments it, so the first id is 0.
		return counter++;
	}
}
