/*
 * Draws the last-trade value as a label at the right edge of its row. A black box exactly as wide
 * as the text plus 2 pixels goes down first, then the value is centred over it in the chosen
 * colour. setData flips the row index, so with 10 rows index 0 becomes row 9. Nothing is drawn
 * while there are no rows or while the value is 0. initialize creates the text renderer, so it
 * must run before paint.
 */
package velox.bookmap;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;

import velox.opengl.painter.data.Alignment;

public final class ValueLabelLayer extends PositionedPainter implements LastTradePriceView {

    private int value;
    private int row;
    private int rowCount = 0;
    private Color color;
    private TextRenderer textRenderer;

    public ValueLabelLayer() {
        this(0, 0, 1, 1);
    }

    private ValueLabelLayer(int x, int y, int width, int height) {
        super(x, y, width, height);
    }

    @Override
    protected final void initialize(Graphics2D g) {
        textRenderer = new TextRenderer(g, true);
    }

    @Override
    public final void setData(int rows, int lastTradePriceRowIndex, int value) {
        rowCount = rows;
        row = rows - lastTradePriceRowIndex - 1;
        this.value = value;
    }

    @Override
    public final void setColor2(Color color) {
        this.color = color;
    }

    @Override
    public final void dispose() {
        // Nothing
    }

    @Override
    public final void paint(Dimension size, Graphics2D g) {
        if (!visible) {
            return;
        }
        super.paint(size, g);
        if (rowCount == 0 || value == 0) {
            return;
        }

        int top = size.height - y - 1;
        GridLayout2 grid = new GridLayout2(height, rowCount);
        textRenderer.configure(g, Integer.MAX_VALUE, Alignment.center);

        g.setColor(Color.BLACK);
        int fontWidth = 2 + textRenderer.measureIntWidth(g, value);
        int rowY = top - grid.cellStart(row);
        int cellHeight = rowY - (top - grid.cellEnd(row));
        // Render the background behind the label
        g.fillRect(x + width - fontWidth, rowY - cellHeight, fontWidth, cellHeight);
        g.setColor(color);
        int textMargin = 10;
        // The text box reaches 10 pixels beyond the cell above and below, while the black
        // background covers only the cell itself.
        textRenderer.drawIntText(g, value, x + width - fontWidth,
                rowY - cellHeight - textMargin, fontWidth, cellHeight + 2 * textMargin);
    }

}
