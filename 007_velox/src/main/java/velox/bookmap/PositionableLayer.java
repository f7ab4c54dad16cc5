package velox.bookmap;

import velox.opengl.painter.data.Alignment;

/**
 * A chart layer with a place and size on the canvas.
 */
public interface PositionableLayer {
    void move(int x, int y);
    void resize(int width, int height);
    void setVisible(boolean visible);
    void setContentAlignment(Alignment alignment);

    /**
     * Shifts the content left by the given amount (a count of columns for time based layers).
     */
    void moveContent(int amount);

    int getHeight();
    int getWidth();
}
