/*
 * Clicks the dialog's blackApply button when Enter is released in the field it listens on; doClick
 * runs that button's listeners like a mouse click.
 */
package velox.bookmap;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class SecondFieldEnterListener extends KeyAdapter
{
    private AutoContrastDialog owner;

    SecondFieldEnterListener(AutoContrastDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void keyReleased(KeyEvent event) {
        // Pressing Enter acts like clicking blackApply.
        if (event.getKeyCode() == KeyEvent.VK_ENTER) {
            this.owner.blackApply.doClick();
        }

    }
}
