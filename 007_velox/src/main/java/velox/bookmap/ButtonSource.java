package velox.bookmap;

import javax.swing.JButton;

/**
 * Table column drawn as one shared button, made on first use with the column's name.
 */
abstract class ButtonSource {
    JButton button;

    abstract String name();
}
