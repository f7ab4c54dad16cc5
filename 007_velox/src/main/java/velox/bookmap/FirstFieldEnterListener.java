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
        // Key code 10 is KeyEvent.VK_ENTER. Pressing Enter acts like clicking whiteApply.
        if (event.getKeyCode() == 10) {
            this.owner.whiteApply.doClick();
        }

    }
}
