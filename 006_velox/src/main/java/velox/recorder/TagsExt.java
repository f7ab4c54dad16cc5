/*
 * Side codes, buy 1 and sell -1, with zero for unknown side and OTC type.
 */
package velox.recorder;

public class TagsExt {
	public static final int BUY_SIDE =  1;	
	public static final int SELL_SIDE = -1;
	
	public static final int UNKNOWN_SIDE = 0;
	
	public static final int OTC_TYPE_NONE = 0; ///< unknown
}
