/*
 * JLabel showing only an icon, left-aligned, in its default font made bold.
 */
package velox.bookmap;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

final class BoldLabel extends JLabel
{
    BoldLabel(Icon imageArgument)
    {
        super("", imageArgument, SwingConstants.LEFT);

        setFont(getFont().deriveFont(java.awt.Font.BOLD));
    }
}
