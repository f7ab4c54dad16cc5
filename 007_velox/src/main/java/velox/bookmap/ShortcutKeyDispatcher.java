/*
 * Global key dispatcher for a chart frame. Ctrl+S saves a snapshot, and the left and right arrows
 * step the chart, with Shift passed along as the second flag. A space press is swallowed while the
 * frame is focused. Returning true consumes the event so no other handler sees it, and returning
 * false lets normal dispatch go on.
 */
package velox.bookmap;

import java.awt.KeyEventDispatcher;
import java.awt.event.KeyEvent;

final class ShortcutKeyDispatcher implements KeyEventDispatcher
{
    private ChartFrame self;

    ShortcutKeyDispatcher(ChartFrame self)
    {
        this.self = self;
    }

    /**
     * Handles Ctrl+S (snapshot) and the left/right arrow keys (step) while the frame has focus;
     * a space key press in the focused frame is consumed.
     * @param e the <code>KeyEvent</code> being dispatched
     * @return <code>true</code> if the event was consumed here
     */
    @Override
    public final boolean dispatchKeyEvent(KeyEvent e)
    {
        if (e.getID() == KeyEvent.KEY_TYPED)
        {
            // With Ctrl held, a typed letter arrives as a control character. Ctrl+S gives 19, and
            // 19 + 'A' (65) − 1 = 83, which is 'S'.
            char    letterKey = (char) (e.getKeyChar() + 'A' - 1);

            if (e.isControlDown())
                switch (letterKey)
                {
                    case 's':
                    case 'S':
                        {
                            // The snapshot is taken only when the frame is both visible and
                            // focused. Otherwise the key falls through, unconsumed.
                            if (self.isVisible() && self.isFocused())
                            {
                                self.saveSnapshot(null);
                                return true;
                            }
                        }
                        break;
                    default:
                        break;
                }
        }
        else
        if (e.getID() == KeyEvent.KEY_PRESSED)
                if (e.getKeyCode() == KeyEvent.VK_LEFT)
                    if (self.isFocused())
                    {
                        // false steps backward and true steps forward, matching the right-arrow
                        // branch below.
                        self.chart.step(false, e.isShiftDown());
                        return true;
                    }
                    else
                        return false;
                else
                    if (e.getKeyCode() == KeyEvent.VK_RIGHT)
                        if (self.isFocused())
                        {
                            self.chart.step(true, e.isShiftDown());
                            return true;
                        }
                        else
                            return false;
                    else
                        if (e.getKeyCode() == KeyEvent.VK_SPACE)
                            if (self.isFocused())
                                return true;

        // Anything not handled above, including these keys while the frame is unfocused, is left
        // for normal dispatch.
        return false;
    }
}
