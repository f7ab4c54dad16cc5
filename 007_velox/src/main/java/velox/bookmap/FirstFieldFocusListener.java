/*
 * When the field it is attached to loses focus, asks the auto contrast dialog to check its white
 * cut-off field through checkWhiteCutOffField.
 */
package velox.bookmap;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class FirstFieldFocusListener extends FocusAdapter
{
    private AutoContrastDialog owner;

    FirstFieldFocusListener(AutoContrastDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void focusLost(FocusEvent event) {
        this.owner.checkWhiteCutOffField();
    }
}
