/*
 * Global key dispatcher that turns each space press into a play-pause click.
 */
package velox.bookmap;

import java.awt.KeyEventDispatcher;
import java.awt.event.KeyEvent;

final class SpaceKeyDispatcher implements KeyEventDispatcher
{
    private ReplayControlPanel replayPanel;

    SpaceKeyDispatcher(ReplayControlPanel replayPanel)
    {
        this.replayPanel = replayPanel;
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent e)
    {
        if ((KeyEvent.KEY_PRESSED == e.getID()) && (KeyEvent.VK_SPACE == e.getKeyCode())) {
            Logger2.info("space pressed");

            // When the dialogIsVisible system property is "TRUE", returning false lets the space
            // reach the dialog. Otherwise returning true consumes the key.
            if ("TRUE".equals(System.getProperties().getProperty("dialogIsVisible"))) {
                return false;
            }

            this.replayPanel.playPauseButton.doClick();
            return true;
        }

        return false;
    }
}
