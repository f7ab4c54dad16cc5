package velox.bookmap;

/**
 * Layer that covers one cell of a row-and-column grid.
 */
public interface PositionedLayer extends PositionableLayer {
    void setPosition(int row, int count);
}
