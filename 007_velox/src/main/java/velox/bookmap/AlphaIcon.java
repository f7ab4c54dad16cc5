/*
 * Wraps another Icon and paints it through a copy of the Graphics with a fixed opacity. The
 * ImageIcon methods forward to the wrapped icon only when it is itself an ImageIcon. Width and
 * height come from the wrapped icon.
 */
package velox.bookmap;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.ImageObserver;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public final class AlphaIcon extends ImageIcon {
    private Icon icon;
    /**
     * Filled only by paintIcon, so getImage returns null before the first paint and whenever the
     * wrapped icon is not an ImageIcon.
     */
    private Image cachedImage;
    /**
     * Opacity factor from 0 for invisible to 1 for fully opaque; it is read on every paint, so a
     * new value takes effect at the next repaint.
     */
    float alpha;

    public AlphaIcon(Icon icon, float alpha) {
        this.alpha = alpha;
        this.icon = icon;
    }

    @Override
    public final Image getImage() {
        return cachedImage;
    }

    @Override
    public final void setImage(Image image) {
        if ( icon instanceof ImageIcon )
            ((ImageIcon)icon).setImage(image);
    }

    @Override
    public final int getImageLoadStatus() {
        if ( icon instanceof ImageIcon )
            return ((ImageIcon)icon).getImageLoadStatus();
        else
            return 0;
    }

    @Override
    public final ImageObserver getImageObserver() {
        if ( icon instanceof ImageIcon )
            return ((ImageIcon)icon).getImageObserver();
        else
            return null;
    }

    @Override
    public final void setImageObserver(ImageObserver observer) {
        if ( icon instanceof ImageIcon )
            ((ImageIcon)icon).setImageObserver(observer);
    }

    @Override
    public final void paintIcon(Component c, Graphics g, int x, int y) {
        if ( icon instanceof ImageIcon ) {
            cachedImage = ((ImageIcon)icon).getImage();
        } else {
            cachedImage = null;
        }
        // Drawing on a copy keeps the changed composite away from the caller's Graphics; the copy
        // is disposed once the wrapped icon has painted.
        Graphics2D _g = (Graphics2D)g.create();
        AlphaComposite alphaComposite;
        // SrcOver scales the wrapped icon's pixels by alpha, so 0.5 draws it at half opacity.
        // derive throws IllegalArgumentException for alpha outside 0..1.
        alphaComposite = AlphaComposite.SrcOver.derive(alpha);
        _g.setComposite(alphaComposite);

        icon.paintIcon(c, _g, x, y);
        _g.dispose();
    }

    @Override
    public final int getIconWidth() {
        return icon.getIconWidth();
    }

    @Override
    public final int getIconHeight() {
        return icon.getIconHeight();
    }
}
