/*
 * Text field that drops every key event except digits and a fixed list of key codes.
 */
package velox.bookmap;

import java.awt.event.KeyEvent;
import java.util.Arrays;

import javax.swing.JTextField;

public final class DigitsTextField extends JTextField
{
    // Sorted, as required by Arrays.binarySearch
    private final int[] allowedKeyCodes = { 8, 10, 35, 36, 37, 39, 110, 127 };

    public DigitsTextField(String text, int columns)
    {
        setText(text);
        setColumns(7);
    }

    @Override
    public final void processKeyEvent(KeyEvent keyEvent)
    {
        char c = keyEvent.getKeyChar();
        int keyCode = keyEvent.getKeyCode();
        // Key-typed events carry no key code, so for them only the digit test decides. An event
        // that fails both tests is never passed on and has no effect.
        if ((Arrays.binarySearch(allowedKeyCodes, keyCode) >= 0) || (Character.isDigit(c))) {
            super.processKeyEvent(keyEvent);
        }
    }
}
