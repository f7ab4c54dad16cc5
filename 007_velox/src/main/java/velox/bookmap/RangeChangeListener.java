/*
 * Callback that receives the new low and high prices of a range.
 */
package velox.bookmap;

public interface RangeChangeListener {
   void onRange(int low, int high);
}
