package velox.bookmap;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

/**
 * Meant to run on its own thread. It shows the window after a 300 ms delay and hides it once that
 * thread is interrupted.
 */
final class TooltipPopup implements Runnable {

	private JLabel label;
	JWindow window;

	private ChartMouseHandler2 owner;


/**
 * Constructor. Builds the popup window with the given text, background color and text color; the border uses the inverted background color.
 * 
 * @param chart The ChartMouseHandler2 
 * @param text The label's text which should be displayed on the screen
 * @param backColor When the text is displayed on the interface, it has this background color
 * @param textColor The default text of the label with this color when it is displayed on the interface
 *  
 */
	public TooltipPopup(ChartMouseHandler2 chart, String text, Color backColor, Color textColor) {
		this.owner = chart;
		// The pre wrapper keeps the text's spacing and line breaks. Any HTML inside the text is
		// interpreted.
		this.label = new JLabel("<html><pre>" + text + "</pre></html>");
		this.label.setOpaque(true);
		this.label.setBackground(backColor);
		this.label.setForeground(textColor);
		this.label.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

		this.window = new JWindow();
		this.window.setAlwaysOnTop(true);
		JPanel panel = (JPanel) this.window.getContentPane();
		panel.setLayout(new BorderLayout());
		// The border is the inverse of the background, e.g. RGB (200, 180, 0) gives (55, 75, 255).
		panel.setBorder(BorderFactory.createLineBorder(new Color(255 - backColor.getRed(),
				255 - backColor.getGreen(), 255 - backColor.getBlue()), 1, true));
		panel.add(this.label);
		panel.setBackground(backColor);
		this.window.pack();
	}

/**
 * After a short delay shows the popup next to the owner's screen location and keeps it until interrupted.
 */
	@Override
	public final void run() {
		boolean shown = false;

		try {
			// An interrupt during the delay cancels the popup before it is ever shown.
			Thread.sleep(300L);
		} catch (InterruptedException e) {
			SwingUtilities.invokeLater(new HidePopupTask(this));
			return;
		}

		// Thread.interrupted clears the flag. The popup is shown only on the first pass, then the
		// loop spins until interrupted.
		while (!Thread.interrupted()) {
			if (!shown) {
				// Offset 20 px right of and below the owner's screen location, read only once.
				Point p = new Point(this.owner.screenLocation.x + 20, this.owner.screenLocation.y + 20);
				SwingUtilities.invokeLater(new ShowPopupTask(this, p));
				shown = true;
			}
		}

		this.window.setVisible(false);
		this.window.dispose();
	}
}
