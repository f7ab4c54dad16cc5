/*
 * `JButton` with a tight margin of 1 pixel top and bottom and 2 pixels left and right, applied by
 * each of the three constructors.
 */
package velox.bookmap;

import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public final class MarginButton extends JButton {

    public MarginButton() {
        Insets margin = new Insets(1, 2, 1, 2);
        setMargin(margin);
    }

    public MarginButton(String text) {
        super(text);
        Insets margin = new Insets(1, 2, 1, 2);
        setMargin(margin);
    }

    public MarginButton(ImageIcon image) {
        super(image);
        Insets margin = new Insets(1, 2, 1, 2);
        setMargin(margin);
    }
}
