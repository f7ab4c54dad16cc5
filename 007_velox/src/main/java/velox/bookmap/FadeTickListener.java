/*
 * Drives a FadingButton's fade on each Swing timer tick. Once fadeEnd has passed, it ends the fade
 * through stopFade. Before that, it sets the icon alpha from the elapsed time, paints the
 * background green and repaints when visible.
 */
package velox.bookmap;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FadeTickListener implements ActionListener
{
    private FadingButton button;

    FadeTickListener(FadingButton button) {
        this.button = button;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        long now;
        // fadeEnd is Long.MAX_VALUE until startFade runs, so the first branch is taken only after
        // a fade was started.
        if ((now = System.currentTimeMillis()) > this.button.fadeEnd) {
            this.button.stopFade();
        } else {
            // pulse the icon alpha with a cosine wave of one fadeDuration period
            float alpha = 0.4999F * (1.0F + (float)Math.cos((double)(now - this.button.fadeStart) / this.button.fadeDuration * 2.0D * 3.141592653589793D));
            // The formula ranges from 0 to 0.9998. At the start cos is 1, so alpha is near full,
            // and 300 ms in, half the 600 ms period, it reaches 0.
            this.button.icon.alpha = alpha;
            this.button.setBackground(new Color(0, 255, 0));
            if (this.button.isVisible()) {
                this.button.repaint();
            }
        }

    }
}
