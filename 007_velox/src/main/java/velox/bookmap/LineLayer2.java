package velox.bookmap;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Path2D;
import java.util.ArrayList;

/**
 * Step-line graph. Runs of equal values are merged into one GraphPoint holding the last column of
 * the run.
 */
public final class LineLayer2 extends PositionedPainter implements LineView {

    private int columnCount;
    private final ArrayList<GraphPoint> points = new ArrayList<GraphPoint>();
    // Used only for dotted line
    private int stableX;
    private Color color;
    private int lineWidth = 1;

    public LineLayer2() {
        this(0, 0, 1, 1);
    }

    private LineLayer2(int x, int y, int width, int height) {
        super(x, y, width, height);
    }

    @Override
    public final void setColor3(Color argb) {
        this.color = argb;
    }

    @Override
    public final void setLineWidth(int width) {
        lineWidth = width;
    }

    @Override
    public final void reset(int columnCount) {
        this.columnCount = columnCount;
        points.clear();
        stableX = -1;
    }

    @Override
    public final void addData(double[] values) {
        if (values.length == 0) {
            return;
        }

        // This sentinel makes the first value start a new point when the list is empty.
        double lastValue = points.isEmpty() ? Integer.MAX_VALUE : points.get(points.size() - 1).value;
        // New data continues at the column after the last point.
        int columnIndex = points.isEmpty() ? 0 : points.get(points.size() - 1).index + 1;
        for (int i = 0; i < values.length; i++) {
            double value = values[i];
            // NaN never equals NaN, so NaN runs are matched explicitly and merged into one gap
            // point.
            if (value == lastValue || Double.isNaN(value) && Double.isNaN(lastValue)) {
                // Same value: just update the index of the last point
                points.get(points.size() - 1).index = columnIndex;
            } else {
                // New point
                GraphPoint p = new GraphPoint(this, columnIndex, value);
                points.add(p);
                lastValue = value;
            }
            columnIndex++;
        }
    }

    @Override
    public final void addData(int[] values) {
        double[] d = new double[values.length];
        for (int i = 0; i < values.length; ++i) {
            d[i] = values[i];
        }
        addData(d);
    }

    @Override
    public final void removeLast() {
        if (points.isEmpty()) {
            return;
        }

        int lastIndex = points.size() - 1;
        // Shortens the last run by one column.
        points.get(lastIndex).index--;
        // Case when the constant series goes to the beginning of the plot: remove the whole thing
        if (points.get(lastIndex).index < 0) {
            points.clear();
            return;
        }

        // If the last two points have the same column index we remove the last one: it doesn't add anything to the chart
        if (points.size() >= 2 && points.get(lastIndex).index == points.get(lastIndex - 1).index) {
            points.remove(lastIndex);
        }
    }

    @Override
    public final void moveContent(int newColumnsCount) {
        super.moveContent(newColumnsCount);
        if (newColumnsCount == 0) {
            return;
        }

        // Indices ascend, so the points falling below index 0 form a prefix. For example, 3,
        // 7, 12 shifted by 5 give -2, 2, 7, and only the first is dropped.
        int removeCount = 0;
        for (int i = 0, n = points.size(); i < n; i++) {
            points.get(i).index -= newColumnsCount;
            if (points.get(i).index < 0) {
                removeCount++;
            }
        }
        points.subList(0, removeCount).clear();
    }

    @Override
    public final void paint(Dimension canvasSize, Graphics2D g) {
        if (!visible) {
            return;
        }
        int top = canvasSize.height - y - 1;
        if (columnCount == 0 || points.isEmpty()) {
            return;
        }

        GridLayout2 rows = new GridLayout2(height, columnCount);
        g.setColor(color);
        g.setStroke(new BasicStroke(lineWidth));

        boolean pathInProgress = false;
        java.awt.geom.Path2D line = new java.awt.geom.Path2D.Double();
        int bottomY = rows.cellCenter(0);
        int hStep = rows.cellCenter(columnCount - 1) - bottomY;
        // Pixels per value unit. With centers at 2 and 92 and 10 columns, this gives 90 / 9 = 10.
        double pixPerPrice = (double)hStep / (double)(columnCount - 1);

        // Set the starting point
        if (!Double.isNaN(points.get(0).value)) {
            // Scales the value to pixels above the bottom center, then flips it with top.
            int yFromBottom = bottomY + (int)(pixPerPrice * points.get(0).value);
            // Leftmost point, for the case of a single point
            int previousX = x + points.get(0).index;
            int previousY = top - yFromBottom;
            // Horizontal line from the beginning of the plot to the leftmost point
            line.moveTo(x, previousY);
            line.lineTo(previousX, previousY);
            pathInProgress = true;
        }

        // Draw subsequent points. Note that here we have already added value[0]
        for (int i = 1; i < points.size(); i++) {
            int previousX = x + points.get(i - 1).index;
            int nextX = x + points.get(i).index;
            int yFromBottom = bottomY + (int)(pixPerPrice * points.get(i).value);
            int nextY = top - yFromBottom;
            // A NaN value ends the current path, and the next valid point opens a new one.
            if (!Double.isNaN(points.get(i).value)) {
                if (!pathInProgress) {
                    line = new java.awt.geom.Path2D.Double();
                    pathInProgress = true;
                    // The new subpath starts at the previous point's x on the new level, so no
                    // vertical step crosses the gap.
                    line.moveTo(previousX, nextY);
                } else {
                    // Horizontal line from previously drawn to the current next
                    line.lineTo(previousX, nextY);
                }
                line.lineTo(nextX, nextY);
            } else if (pathInProgress) {
                g.draw(line);
                pathInProgress = false;
            }
        }

        if (pathInProgress) {
            g.draw(line);
        }
    }

    @Override
    public final void paintStable(Dimension canvasSize, Graphics2D g) {
        if (!visible) {
            return;
        }
        int top = canvasSize.height - y - 1;
        if (columnCount == 0 || points.isEmpty()) {
            return;
        }

        GridLayout2 rows = new GridLayout2(height, columnCount);
        g.setColor(color);
        int bottomY = rows.cellCenter(0);
        int hStep = rows.cellCenter(columnCount - 1) - bottomY;
        double pixPerPrice = (double)hStep / (double)(columnCount - 1);

        // Special case for dotted line: add stable line along the last value
        if (!Double.isNaN(points.get(points.size() - 1).value)) {
            int previousX = x + points.get(points.size() - 1).index;
            int nextX = x + width;
            int yFromBottom = bottomY + (int)(pixPerPrice * points.get(points.size() - 1).value);
            int previousY = top - yFromBottom;
            int nextY = top - yFromBottom;
            if (previousX < stableX) {
                g.setStroke(new BasicStroke(lineWidth));
                g.drawLine(stableX, nextY, nextX, nextY);
                previousX = stableX;
            }
            // Dashes are 8 pixels on and 8 off.
            g.setStroke(new BasicStroke(lineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0, new float[] {8, 8}, 0));
            g.drawLine(nextX, nextY, previousX + 1, previousY);
        }
    }

    @Override
    public final void dispose() {
        // Nothing
    }

}
