/*
 * Callback that receives one price level when that level changes.
 */
package velox.bookmap;

public interface LevelChangeListener {
   void onLevel(int price);
}
