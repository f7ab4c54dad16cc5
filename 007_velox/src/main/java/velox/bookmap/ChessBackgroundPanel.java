/*
 * Panel with a fixed 507×338 preferred size that paints a classpath chess image at its natural
 * size from the top-left corner.
 */
package velox.bookmap;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

class ChessBackgroundPanel extends JPanel
{
    ChessBackgroundPanel()
    {
        setPreferredSize(new Dimension(507, 338));
    }

    @Override
    public void paintComponent(java.awt.Graphics g)
    {
        // The icon is rebuilt from the resource on every paint, and nothing else is drawn beneath
        // it.
        ImageIcon   imageIcon = new ImageIcon(ChessBackgroundPanel.class.getClassLoader().getResource("resources/icons/chess.jpg"));

        g.drawImage(imageIcon.getImage(), 0, 0, null);
    }
}
