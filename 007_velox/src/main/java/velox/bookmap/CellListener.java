/*
 * Callback that receives each parsed cell with its column, value and whether it ends the row.
 */
package velox.bookmap;

public interface CellListener {

    void onCell( ValueProvider type, Object value, boolean isLast );

}
