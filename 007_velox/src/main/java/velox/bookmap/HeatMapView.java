package velox.bookmap;

public interface HeatMapView extends SubpixelLayer {
    void clear();

    /**
     * Writes the given columns (each one byte per row) starting at the given column index.
     */
    void update(byte[][] heatMap, int firstTimeIndex);

    int rowAtY(int y);
}
