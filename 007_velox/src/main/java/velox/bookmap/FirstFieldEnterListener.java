/*
 * Listens on a text field of the auto contrast dialog and clicks whiteApply when Enter is
 * released.
 */
package velox.bookmap;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class FirstFieldEnterListener extends KeyAdapter
{
    private AutoContrastDialog owner;

    FirstFieldEnterListener(AutoContrastDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void keyReleased(KeyEvent event) {
        // Pressing Enter acts like clicking whiteApply.
        if (event.getKeyCode() == KeyEvent.VK_ENTER) {
            // doClick runs the button's own action listeners, so Enter follows the same path as a
            // mouse click.
            this.owner.whiteApply.doClick();
        }

    }
}
