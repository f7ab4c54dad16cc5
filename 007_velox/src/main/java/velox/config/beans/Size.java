package velox.config.beans;

/**
 * Width and height of a chart window in pixels.
 */
public class Size {
    private static final int DEFAULT_WIDTH = 1200;
    private static final int DEFAULT_HEIGHT = 800;

    private int width;
    private int height;

    public Size() {
    }

    public Size(Size size) {
        width = size.width;
        height = size.height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public Size loadDefaultSettings() {
        this.width = DEFAULT_WIDTH;
        this.height = DEFAULT_HEIGHT;
        return this;
    }
}
