/*
 * Stores a window's top-left corner in screen coordinates, defaults it to a centred position and
 * checks it against the current screen configurations.
 */
package velox.config.beans;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;

public class Location {
    private int x;
    private int y;

    public Location() {
    }

    public Location(Location location) {
        x = location.x;
        y = location.y;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    /**
     * Centres a default Size within the maximum window bounds; for example, a usable width of 1920
     * and a default width of 1200 give x = (1920 - 1200) / 2 = 360. If the default size exceeds
     * the bounds, the result is negative.
     */
    public Location loadDefaultSettings() {
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        Rectangle usableBounds = ge.getMaximumWindowBounds();
        Size size = new Size().loadDefaultSettings();
        this.x = (int) (usableBounds.getWidth() - size.getWidth()) / 2;
        this.y = (int) (usableBounds.getHeight() - size.getHeight()) / 2;
        return this;
    }

    /**
     * The location is valid only when both (x, y) and (x + width/2, y + height/2) fall inside some
     * configuration's bounds, which may be on different screens; for example, x = 100 with width
     * 800 checks 100 and 500.
     */
    public boolean isValid(Size size) {
        boolean result1 = false;
        boolean result2 = false;
        int endX = x + size.getWidth() / 2;
        int endY = y + size.getHeight() / 2;
        for (GraphicsDevice gd : GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices())
            for (GraphicsConfiguration gc : gd.getConfigurations()) {
                Rectangle bounds = gc.getBounds();
                if (bounds.contains(x, y))
                    result1 = true;
                if (bounds.contains(endX, endY))
                    result2 = true;
            }
        return result1 && result2;
    }
}
