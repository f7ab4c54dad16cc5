/*
 * Draws 9 by 9 anti-aliased ARGB marker images in the buy or sell orders color. Ring, circle and
 * triangle images are drawn on first request and then reused from a map keyed by shape and side.
 * Dot icons are drawn anew on every createDotIcon call and never stored.
 */
package velox.bookmap;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.HashMap;

/**
 * Order marker icons: ring, circle and triangle are made once per side and kept; true is the buy
 * side, drawn in ColorScheme.buyOrdersColor, false the sell side.
 */
public final class OrderIconCache {
    private static final int SIZE = 9;

    private final HashMap<String, BufferedImage> icons = new HashMap<String, BufferedImage>();

    public BufferedImage getRingIcon(boolean buy) {
        return get("ring", buy);
    }

    public BufferedImage getCircleIcon(boolean buy) {
        return get("circle", buy);
    }

    public BufferedImage getTriangleIcon(boolean buy) {
        return get("triangle", buy);
    }

    /**
     * Static and uncached, so each call returns a new image.
     */
    public static BufferedImage createDotIcon(boolean buy) {
        return draw("dot", buy);
    }

    private BufferedImage get(String shape, boolean buy) {
        // The shape joined with the boolean, e.g. "triangle" plus false gives "trianglefalse".
        String key = shape + buy;
        BufferedImage icon = icons.get(key);
        if (icon == null) {
            icon = draw(shape, buy);
            icons.put(key, icon);
        }
        return icon;
    }

    private static BufferedImage draw(String shape, boolean buy) {
        BufferedImage image = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        Color color = buy ? ColorScheme.buyOrdersColor : ColorScheme.sellOrdersColor;
        g.setColor(color);
        if (shape.equals("ring")) {
            // The 2 pixel stroke is centred on an oval from 1 to 7, so it spans 0 to 8 and stays
            // inside the image.
            g.setStroke(new BasicStroke(2));
            g.drawOval(1, 1, SIZE - 3, SIZE - 3);
        } else if (shape.equals("circle")) {
            g.fillOval(0, 0, SIZE - 1, SIZE - 1);
        } else if (shape.equals("triangle")) {
            // Buy triangles point up, sell triangles point down.
            int top = buy ? 0 : SIZE - 1;
            int bottom = buy ? SIZE - 1 : 0;
            // The x points are 0, 4 and 8. For buy, the apex is at (4, 0) with the base along y 8.
            // For sell, the apex is at (4, 8).
            g.fillPolygon(new int[] { 0, SIZE / 2, SIZE - 1 }, new int[] { bottom, top, bottom }, 3);
        } else {
            // A 4 by 4 dot at (2, 2), centred on pixel 4.
            g.fillOval(SIZE / 2 - 2, SIZE / 2 - 2, 4, 4);
        }
        g.dispose();
        return image;
    }
}
