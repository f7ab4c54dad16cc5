package velox.bookmap;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Transparency;
import java.awt.image.BufferedImage;

/**
 * Keeps two translucent images the size of the layer. Only activeBuffer is drawn to the screen;
 * the other is reused as the source when content scrolls.
 */
public abstract class BufferedPainter
    extends PositionedPainter
    implements SubpixelLayer
{
    private BufferedImage activeBuffer;
    private BufferedImage secondaryBuffer;
    /**
     * Starts true so the first paint fills the buffer.
     */
    boolean bufferUpdatePending = true;
    private boolean bufferResizePending = false;

    private void createBufferTexture()
    {
        GraphicsConfiguration config =  GraphicsEnvironment
            .getLocalGraphicsEnvironment()
            .getDefaultScreenDevice()
            .getDefaultConfiguration();

        // Images match the default screen configuration so drawImage can be accelerated. Both take
        // the current width and height, so they must be recreated after a resize.
        activeBuffer = config.createCompatibleImage(
            width, height, Transparency.TRANSLUCENT);
        activeBuffer.setAccelerationPriority(1.0f);

        secondaryBuffer = config.createCompatibleImage(
            width, height, Transparency.TRANSLUCENT);
        secondaryBuffer.setAccelerationPriority(1.0f);
    }

    // Implementation classes call this function in order to notify the control
    // code that the buffer needs to be recomputed for the next frame.
    protected final void requestBufferUpdate() { bufferUpdatePending = true; }

    // Subclasses should implement this function to recompute whatever they need to
    // put into the buffer texture.
    //  g - used for drawing data into activeBuffer

    protected abstract void repaintBuffer(Graphics2D g, boolean fullRepaint);

    @Override
    protected final void processMoveContent(int xShift)
    {
        super.processMoveContent(xShift);
        // Shift the buffer by swapping textures and pasting the previous buffer
        // into the new one with offset.
        BufferedImage tmp = activeBuffer;
        // Swapping reuses the two images instead of allocating a new one on every scroll.
        activeBuffer = secondaryBuffer;
        secondaryBuffer = tmp;

        Graphics2D g = (Graphics2D) activeBuffer.getGraphics();
        // Cleared to fully transparent, then the old content is drawn shifted left by xShift. For
        // example, with xShift 5 the old column 5 lands at column 0, and the rightmost 5 columns
        // stay empty until repainted.
        g.setBackground(new Color(255, 255, 255, 0));
        g.clearRect(0, 0, width, height);
        g.drawImage(secondaryBuffer, -xShift, 0, width, height, null);
        g.dispose();
    }

    protected BufferedPainter(int x, int y, int width, int height)
    {
        super(x, y, width, height);

        createBufferTexture();
    }

    public BufferedPainter() { this(0, 0, 1, 1); }

    public void resize(int width, int height)
    {
        super.resize(width, height);
        // Images are only recreated on the next paint, so several resizes between frames cost one
        // allocation.
        bufferResizePending = true;
    }

    public void paint(Dimension canvas, Graphics2D g)
    {
        if (!visible) {
            return;
        }
        super.paint(canvas, g);


        // Redraw the buffer under 2 conditions.
        // If the buffer has been resized, need to recreate the texture
        if (bufferResizePending) {
            // The new images start empty, so this branch also covers any pending update with one
            // full repaint.
            bufferUpdatePending = false;
            bufferResizePending = false;
            // image itself is recreated with appropriate size
            createBufferTexture();
            // activeBuffer is filled with data
            Graphics2D bufferGraphics = (Graphics2D) activeBuffer.getGraphics();
            repaintBuffer(bufferGraphics, true);
            bufferGraphics.dispose();
        } else if (bufferUpdatePending) {
        // Buffer update was requested during the previous frame
            bufferUpdatePending = false;
            Graphics2D bufferGraphics = (Graphics2D) activeBuffer.getGraphics();
            repaintBuffer(bufferGraphics, false);
            bufferGraphics.dispose();

        }

        // And then paint activeBuffer into the layer position with integer
        // screen coordinates
        // y coordinate is transformed into top-left coordinate.
        int top = canvas.height - y;
        // y counts from the canvas bottom to the layer bottom. With canvas height 600, y 100 and
        // height 50, the image is drawn from screen y 450 to 500.
        g.drawImage(activeBuffer,
                    x, (top - height),
                    null);
    }

    public void setSubpixelXOffset(float offset)
    {

    }
}
