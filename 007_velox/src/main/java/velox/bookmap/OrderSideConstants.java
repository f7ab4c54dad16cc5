/*
 * Integer side codes; only BUY, SELL and HOLD are public.
 */
package velox.bookmap;

public final class OrderSideConstants {
	public static final int BUY = 1;
	public static final int SELL = 2;
	private static int sideThree = 3;
	public static final int HOLD = 4;
	private static int sideFive = 5;
	private static final int[] sides = {BUY, SELL, sideThree, HOLD, sideFive};
}
