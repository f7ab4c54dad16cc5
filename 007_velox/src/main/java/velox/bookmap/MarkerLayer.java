/*
 * Draws order markers and the lines joining them on a grid of rows. setData replaces both lists
 * and flips each row index the same way LineSeries does. paint draws every line up to its
 * second-to-last point, then centres each marker's image on its point. paintStable adds only each
 * line's last segment, dashed according to the line's style. setColors4 sets the bid and ask
 * colours and fills the image table keyed by marker type, so it must run before any marker is
 * painted.
 */
package velox.bookmap;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;

public class MarkerLayer extends PositionedPainter implements OrdersView {

    /**
     * Static, so all layers share one icon factory.
     */
    private static OrderIconCache markerImageFactory = new OrderIconCache();

    /**
     * Stays 0 until setData runs, and both paints draw nothing while it is 0.
     */
    private int rowsCount = 0;
    private int lineWidth = 1;
    private final ArrayList<Marker> markers = new ArrayList<Marker>();
    private final ArrayList<LineSeries> lines = new ArrayList<LineSeries>();
    /**
     * Keyed by marker type 0 to 7. paint looks images up here by Marker.type directly.
     */
    private final HashMap<Integer, BufferedImage> markerImageCache = new HashMap<Integer, BufferedImage>();
    private Color bidColor;
    private Color askColor;

    public MarkerLayer() {
        super(0, 0, 1, 1);
    }

    @Override
    public final void setColors4(Color bid, Color ask) {
        bidColor = bid;
        askColor = ask;
        // Types 0 to 3 take the shapes built with true, types 4 to 7 the same shapes built with
        // false. Types 3 and 7 come from a static method rather than the factory.
        markerImageCache.put(0, markerImageFactory.getRingIcon(true));
        markerImageCache.put(1, markerImageFactory.getCircleIcon(true));
        markerImageCache.put(2, markerImageFactory.getTriangleIcon(true));
        markerImageCache.put(3, OrderIconCache.createDotIcon(true));
        markerImageCache.put(4, markerImageFactory.getRingIcon(false));
        markerImageCache.put(5, markerImageFactory.getCircleIcon(false));
        markerImageCache.put(6, markerImageFactory.getTriangleIcon(false));
        markerImageCache.put(7, OrderIconCache.createDotIcon(false));
    }

    @Override
    public void setLineWidth(int width) {
        lineWidth = width;
    }

    @Override
    public void setData(int rows, int[][] lineXs, int[][] lineRowIndexes, boolean[] isBidLines, int[] lineStyles,
                        int[] markerTypes, int[] markerXs, int[] markerRowIndexes) {
        this.rowsCount = rows;
        int markerCount = markerTypes.length;
        assert markerCount == markerXs.length;
        assert markerCount == markerRowIndexes.length;
        int lineCount = lineXs.length;
        assert lineCount == lineRowIndexes.length;
        assert lineCount == isBidLines.length;
        assert lineCount == lineStyles.length;

        markers.clear();
        for (int index = 0; index < markerCount; index++) {
            // With rows = 20, index 0 becomes row 19, matching the flip that LineSeries applies to
            // line points.
            int row = rows - markerRowIndexes[index] - 1;
            markers.add(new Marker(this, markerXs[index], row, markerTypes[index]));
        }

        lines.clear();
        for (int index = 0; index < lineCount; index++) {
            int[] elements = lineXs[index];
            int[] lineRowIndexesTemp = lineRowIndexes[index];
            lines.add(new LineSeries(this, elements, lineRowIndexesTemp, isBidLines[index], lineStyles[index], rows));
        }
    }

    @Override
    public final void paint(Dimension canvasSize, Graphics2D g) {
        if (!visible) {
            return;
        }
        // y counts up from the canvas bottom. With a 400-pixel canvas and y = 0, top is 399. Cell
        // centres are then subtracted from it.
        int top = canvasSize.height - y - 1;
        super.paint(canvasSize, g);
        if (rowsCount == 0) {
            return;
        }

        GridLayout2 rows = new GridLayout2(height, rowsCount);

        for (int i = 0; i < lines.size(); i++) {
            LineSeries line = lines.get(i);
            g.setColor(line.bid ? bidColor : askColor);

            int pointsCount = line.xs.size();
            // A single point gives no segment, so such lines are skipped here and in paintStable.
            if (pointsCount < 2) {
                continue;
            }

            g.setStroke(new BasicStroke(lineWidth));
            java.awt.geom.Path2D path;
            path = new java.awt.geom.Path2D.Double();
            // Stops before the last point, whose segment paintStable draws dashed. With exactly
            // two points the path holds only a move, so the whole visible line comes from
            // paintStable.
            for (int j = 0; j < pointsCount - 1; j++) {
                int nextX = line.xs.get(j) + x;
                int nextY = top - rows.cellCenter(line.rowIndexes.get(j));
                if (j == 0) {
                    path.moveTo(nextX, nextY);
                } else {
                    path.lineTo(nextX, nextY);
                }
            }
            g.draw(path);
        }

        for (int i = 0; i < markers.size(); i++) {
            Marker mark = markers.get(i);
            BufferedImage img = markerImageCache.get(mark.type);
            // Subtracting half the image size centres the icon on the point rather than placing
            // its corner there.
            int nextX = mark.x + x - (img.getWidth() / 2);
            int nextY = top - rows.cellCenter(mark.row) - (img.getHeight() / 2);
            g.drawImage(img, nextX, nextY, null);
        }
    }

    @Override
    public final void paintStable(Dimension canvasSize, Graphics2D g) {
        if (!visible) {
            return;
        }
        super.paintStable(canvasSize, g);
        int top = canvasSize.height - y - 1;
        super.paintStable(canvasSize, g);
        if (rowsCount == 0) {
            return;
        }

        GridLayout2 rows = new GridLayout2(height, rowsCount);

        for (int i = 0; i < lines.size(); i++) {
            LineSeries line = lines.get(i);
            g.setColor(line.bid ? bidColor : askColor);
            int pointsCount = line.xs.size();
            if (pointsCount < 2) {
                continue;
            }
            // Dash arrays alternate drawn and skipped lengths. Style 1 draws 0, skips 12, draws 8,
            // skips 4, draws 8, skips 0. Any other style draws 16 and skips 16.
            float[] pattern;
            // Dash pattern of the last segment depends on the line style
            if (line.style == 1) {
                // @formatter:off
                pattern = new float[] {
                          0f, 12f,
                          8f, 4f, 8f,
                          0f};
                // @formatter:on
            } else {
                pattern = new float[] {16f, 16f};
            }
            g.setStroke(new BasicStroke(lineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0, pattern, 0));
            int nextX = line.xs.get(pointsCount - 2) + x;
            int nextY = top - rows.cellCenter(line.rowIndexes.get(pointsCount - 2));
            int currentX = line.xs.get(pointsCount - 1) + x;
            int currentY = top - rows.cellCenter(line.rowIndexes.get(pointsCount - 1));
            // Drawn from the newest point back to the previous one, so the dash pattern starts at
            // the newest point.
            g.drawLine(currentX, currentY, nextX, nextY);
        }
    }

    @Override
    public final void dispose() {
        // Nothing
    }

}
