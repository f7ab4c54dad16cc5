/*
 * Label that shows a logo image with its background color made transparent and opens the
 * configured logo URL in a browser on click.
 */
package velox.bookmap;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

final class LogoLabel extends JLabel
{
    final String  url;
    private Image logoImage = null;
    private int   imageLoadState = 0;

    LogoLabel()
    {
        // The URL is set before the try block, so it stays set even if loading the image fails.
        url = AppSettings.getMessage("logo_url");

        try
        {
            this.setCursor(new Cursor(Cursor.HAND_CURSOR));
            this.setToolTipText(url);

            // Make the logo's background color transparent.
            Image backgroundImage = (new ImageIcon(ImageUtils.loadImage("resources/icons/toolsbar_logo.png", BuildInfo.offline))).getImage();
            // TransparencyFilter turns black pixels transparent when BuildInfo.offline is set, and
            // white ones otherwise, whatever their alpha.
            ImageFilter rgbFilter = new TransparencyFilter(this);
            Image filteredImage = Toolkit.getDefaultToolkit().createImage(new FilteredImageSource(backgroundImage.getSource(), rgbFilter));

            logoImage = filteredImage;

            this.setPreferredSize(new Dimension(logoImage.getWidth(this), logoImage.getHeight(this)));

            // The click listener is attached only if every step above succeeds. After an exception
            // the label has no click action, and logoImage stays null.
            addMouseListener(new LinkClickListener(this));
        }
        catch (Exception exc)
        {
            Logger2.error("Label_Logo() construction error", exc);
        }
    }

    @Override
    protected final void paintComponent(Graphics g)
    {
        super.paintComponent(g);

        // The null check covers a failed load, in which case only the plain JLabel is painted.
        if (logoImage != null)
            ((Graphics2D) g).drawImage(logoImage, 0, 0, null);
    }
}
