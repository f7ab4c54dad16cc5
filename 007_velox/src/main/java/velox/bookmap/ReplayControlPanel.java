/*
 * Replay toolbar with an open-file button, slower and faster buttons around a speed label reading
 * x1, and a play-pause button. All buttons except open-file start disabled. The constructor
 * registers a key dispatcher with the global focus manager, so pressing space clicks play-pause
 * from whichever component has focus.
 */
package velox.bookmap;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.KeyboardFocusManager;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public final class ReplayControlPanel extends JPanel
{
    public JButton openFileButton;
    public JButton slowerButton;
    public JLabel speedLabel;
    public JButton fasterButton;
    public JButton playPauseButton;

    ReplayControlPanel()
    {
        // A null image path skips the icon, so this button shows its text.
        this.openFileButton = createButton((String)null, "Open file for replay", "Feed");
        this.slowerButton = createButton("resources/icons/replay/1376865913_controls_fast_backward.png", "Slower", "Slower");
        this.slowerButton.setEnabled(false);
        // Gives the text button the same height as the icon buttons.
        this.openFileButton.setPreferredSize(new Dimension(this.openFileButton.getPreferredSize().width, this.slowerButton.getPreferredSize().height));
        this.speedLabel = new JLabel("x1", SwingConstants.CENTER);
        this.speedLabel.setFont(this.speedLabel.getFont().deriveFont(Font.BOLD, 14));
        // The label has a fixed 40-pixel width and matches the button height.
        this.speedLabel.setPreferredSize(new Dimension(40, this.slowerButton.getPreferredSize().height));
        this.speedLabel.setAlignmentX(0.5F);
        this.fasterButton = createButton("resources/icons/replay/1376865913_controls_fast_forward.png", "Faster", "Faster");
        this.fasterButton.setEnabled(false);
        this.playPauseButton = new JButton();
        this.playPauseButton.setEnabled(false);
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(new SpaceKeyDispatcher(this));
        // Explicit indexes put open-file, the spacer and slower first; the rest append in order.
        this.add(this.openFileButton, 0);
        this.add(new JLabel("        "), 1);
        this.add(this.slowerButton, 2);
        this.add(this.speedLabel);
        this.add(this.fasterButton);
        this.add(this.playPauseButton);
    }

    /**
     * Builds a button with a tooltip and an icon loaded through ImageUtils. It falls back to the
     * default text when no path is given or loading throws IOException.
     */
    private static JButton createButton(String imageLocation, String tooltipText, String defaultText)
    {
        ImageIcon icon = null;

        if (null != imageLocation) {
            try {
                // The load passes BuildInfo.offline along with the path.
                BufferedImage image = ImageUtils.loadImage(imageLocation, BuildInfo.offline);
                icon = new ImageIcon(image);
            }
            catch (IOException e) {
            }
        }

        final JButton button = new JButton();

        button.setToolTipText(tooltipText);
        button.setBorderPainted(true);
        // An icon that failed to load is still null here, which selects the text fallback.
        if (icon != null) {
            button.setIcon(icon);
        } else {
            button.setText(defaultText);
        }

        return button;
    }
}
