package velox.bookmap;

import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import javax.swing.JFrame;

import velox.common.Utils;

/**
 * <p/>
 * <ol>
 * <li>setMaximizedBounds(Rectangle) sets maximized bounds for a frame</li>
 * <li>getToolkit().getScreenInsets(GraphicsConfiguration) returns insets
 * (task bar, etc) for one monitor</li>
 * </ol>
 * <p/>
 * So, we use Java GraphicsDevice API to find the monitor that overlaps
 * this frame the most and, when maximizing, set our maximized bounds
 * from that monitor's size and insets.
 */
public class MaximizeAwareFrame extends JFrame {
    public MaximizeAwareFrame() {
    	Utils.initWindow(this);
    }

    /**
     * Runs only when both maximize bits are set; horizontal-only or vertical-only maximizing keeps
     * the default bounds.
     */
    @Override
	public synchronized void setExtendedState(int state) {
        // when maximizing..
        if ((state & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH) {
            // ..Use the config that best intersects with the current bounds
            GraphicsConfiguration gc = findBestConfiguration();

            // Insets shrink the maximized area. A 1920×1080 screen with a 40-pixel bottom inset
            // gives (0, 0, 1920, 1040).
            Insets screenInsets = getToolkit().getScreenInsets(gc);
            Rectangle screenSize = gc.getBounds();
            super.setMaximizedBounds(
                    new Rectangle(
                            screenInsets.left,
                            screenInsets.top,
                            screenSize.width - screenInsets.right - screenInsets.left,
                            screenSize.height - screenInsets.bottom - screenInsets.top
                    )
            );
        }

        // this actually does the work
        super.setExtendedState(state);
    }

    /**
     * Find the global config that best intersects this frame's rect
     */
    private synchronized GraphicsConfiguration findBestConfiguration() {
        // go through our GraphicsDevices.
        Rectangle r = this.getBounds();
        GraphicsDevice[] gd =
                GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
        // Starts at 0, so only a configuration with a larger positive overlap replaces the frame's
        // current one.
        double bestIntersection = 0;
        GraphicsConfiguration best = this.getGraphicsConfiguration();

        for (GraphicsDevice device : gd) {
            for (GraphicsConfiguration config : device.getConfigurations()) {
                Rectangle2D intersection =
                        r.createIntersection(config.getBounds());
                // Compared by overlap area. The comparison is strict, so on a tie the first
                // configuration found wins.
                double rectSize = intersection.getWidth() * intersection.getHeight();
                if (!intersection.isEmpty() && rectSize > bestIntersection) {
                    bestIntersection = rectSize;
                    best = config;
                }
            }
        }
        return best;

    }

}
