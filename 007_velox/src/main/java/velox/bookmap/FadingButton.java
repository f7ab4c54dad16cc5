/*
 * A button whose icon pulses by changing its alpha. startFade records start and end times 4 s
 * apart and starts a 100 ms Swing timer whose FadeTickListener updates the icon. stopFade, called
 * by that listener once the end time passes or directly, stops the timer and restores full alpha
 * and the original background.
 */
package velox.bookmap;

import java.awt.Color;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.Timer;

public final class FadingButton extends JButton
{
    AlphaIcon icon;
    double fadeDuration = 600.0D;
    private Timer fadeTimer;
    long fadeStart;
    long fadeEnd = Long.MAX_VALUE;
    private final Color defaultBackground;

    public FadingButton(String iconName) {
        try {
            ImageIcon original = new ImageIcon(ImageUtils.loadImage(iconName, BuildInfo.offline));
            // Scales the loaded image to 20 by 20 pixels with hint 4, Image.SCALE_SMOOTH.
            ImageIcon scaled = new ImageIcon(original.getImage().getScaledInstance(20, 20, 4));
            this.icon = new AlphaIcon(scaled, 1.0F);
        } catch (IOException e) {
            // Loading failures surface as unchecked exceptions, so construction fails instead of
            // leaving icon null.
            throw new UncheckedIOException(e);
        }

        this.setIcon(this.icon);
        this.fadeTimer = new Timer(100, new FadeTickListener(this));
        // Captured before any fade, so stopFade can put back the background the button had at
        // construction in place of the green fade colour.
        this.defaultBackground = this.getBackground();
    }

    public final void startFade() {
        this.fadeStart = System.currentTimeMillis();
        // With the 600 ms period this gives about six and a half pulses before the listener stops
        // the fade.
        this.fadeEnd = this.fadeStart + 4000L;
        this.fadeTimer.start();
    }

    public final void stopFade() {
        if (this.fadeTimer.isRunning()) {
            this.fadeTimer.stop();
        }

        this.icon.alpha = 1.0F;
        this.setBackground(this.defaultBackground);
        if (this.isVisible()) {
            this.repaint();
        }

    }
}
