/*
 * Positionable layer whose only own setting is a row count.
 */
package velox.bookmap;

public interface CellsBackgroundView extends PositionableLayer {
    void setRowsCount(int rowsCount);
}
