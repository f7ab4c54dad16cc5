/*
 * A button that steps its label through zero to four trailing dots every 200 ms from construction
 * until setEnabled(true) stops the timer and resets the count. Disabling it restarts the animation
 * from the dot count it has reached.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.Timer;

public final class AnimatedButton extends JButton implements ActionListener {
    private int frameCount = 0;
    private Timer timer = new Timer(200, this);
    private String text = "";

    public AnimatedButton() {
        timer.start();
    }

    @Override
    public final void setText(String text) {
        this.text = text;
        animateText();
    }

    @Override
    public final void setEnabled(boolean enable) {
        super.setEnabled(enable);
        if (enable && timer.isRunning())  {
            timer.stop();
            frameCount = 0;
            animateText();
        }
        else if (!enable && !timer.isRunning()) {
            timer.start();
        }
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        frameCount++;
        animateText();
    }

    private void animateText() {
        String animated = text;
        // Each of the five passes adds one space in front and a dot or space behind, so the width
        // stays fixed: at frame 7 the count is 2 and "Go" becomes five spaces, "Go..", then three
        // spaces.
        int dotsCount = frameCount % 5;
        for (int i = 0; i < 5; i++) {
            animated = " " + animated + ((i < dotsCount) ? "." : " ");
        }

        super.setText(animated);
    }
}
