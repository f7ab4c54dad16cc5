package velox.bookmap;

public interface TimeLineView extends TextColumnLayer {
    /**
     * Draws the time mark at the given x position.
     */
    void update(int x);
}
