package velox.bookmap;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;

/**
 * Keeps the heatmap as byte columns, one column per x pixel, and paints each byte as a gray level
 * from 0 to 255 in its row.
 */
public class HeatmapLayer extends BufferedPainter implements HeatMapView {

    /**
     * One entry per column, and every column has the same row count (update asserts this). The
     * last entry is still being filled and is never painted.
     */
    private final ArrayList<byte[]> columns = new ArrayList<byte[]>();
    private int drawnColumns = 0;

    @Override
    protected final void repaintBuffer(Graphics2D g, boolean fullRepaint) {
        // The whole buffer is always repainted, starting from the first column
        drawnColumns = 0;
        int startColumn = drawnColumns;
        if (startColumn == 0) {
            g.setBackground(new Color(0, 0, 0, 0));
            g.clearRect(0, 0, width, height);
        }

        int columnsCount = columns.size();
        int rowsCount = columnsCount == 0 ? 0 : columns.get(0).length;
        if (columnsCount == 0 || rowsCount == 0 || startColumn >= columnsCount) {
            return;
        }

        //Note: we have one extra column in "columns", but we don't draw it, since it's still in the process of being drawn
        columnsCount--;

        GridLayout2 rows = new GridLayout2(height, rowsCount);
        // For each row find segments with the same value
        for (int row = 0; row < rowsCount; row++) {
            for (int column = startColumn; column < columnsCount; column++) {
                int segmentLength = 1;
                // The mask turns the signed byte into 0..255, so (byte)-1 becomes 255, which is
                // white.
                int filling = columns.get(column)[row] & 0xff;
                while (column + segmentLength < columnsCount && (columns.get(column + segmentLength)[row] & 0xff) == filling) {
                    segmentLength++;
                }

                g.setColor(new Color(filling, filling, filling));
                int y0 = rows.cellStart(row);
                int y1 = rows.cellEnd(row);
                if (segmentLength == 1) {
                    // A segment with only one element is drawn as a line
                    g.drawLine(column, y0, column, y1);
                } else {
                    // Adding 1 to the height covers y0 through y1, the same rows the one-column
                    // drawLine covers.
                    g.fillRect(column, y0, segmentLength, y1 - y0 + 1);
                }
                // Skips the columns this segment has just painted; the loop's increment then moves
                // to the next segment.
                column += segmentLength - 1;
                // If this is the last segment we draw till the right edge of the component
                if (column == columnsCount - 1) {
                    g.fillRect(column, y0, width - column, y1 - y0 + 1);
                }
            }
        }
        // Next time we will draw just one last column
        drawnColumns = columnsCount + 1;
    }

    @Override
    public final void dispose() {
        // Nothing
    }

    @Override
    public void moveContent(int newColumnsCount) {
        super.moveContent(newColumnsCount);
        if (newColumnsCount == 0) {
            return;
        }
        assert newColumnsCount > 0;
        // Capped at the list size, so a shift wider than the stored data just empties the list.
        int toRemove = Math.min(columns.size(), newColumnsCount);
        columns.subList(0, toRemove).clear();
        drawnColumns -= toRemove;
    }

    @Override
    public void clear() {
        columns.clear();
        drawnColumns = 0;
        bufferUpdatePending = true;
    }

    @Override
    public void update(byte[][] values, int insertAt) {
        int rowsCount = values.length;
        int height = rowsCount == 0 ? 0 : values[0].length;
        assert columns.size() >= insertAt && rowsCount > 0 && height > 0 &&
            (columns.isEmpty() || columns.get(0).length == height);

        int frontier = insertAt;
        for (byte[] value : values) {
            if (columns.size() == frontier) {
                columns.add(value);
            } else {
                columns.set(frontier, value);
            }
            frontier++;
        }
        // Columns from insertAt onward must be repainted.
        drawnColumns = Math.min(drawnColumns, insertAt);
        bufferUpdatePending = true;
    }

    @Override
    public int rowAtY(int y) {
        int columnsCount = columns.size();
        int rowsCount = columnsCount == 0 ? 0 : columns.get(0).length;
        assert rowsCount > 0;
        GridLayout2 grid = new GridLayout2(height, rowsCount);
        // Divides by the cell pitch. With cellSize 4 and gapSize 1, y 12 gives row 2. At least one
        // column must exist (asserted).
        return (int)(y / (grid.cellSize + grid.gapSize));
    }

}
