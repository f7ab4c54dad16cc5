/*
 * Read-only 10 by 50 text area that receives Logger2 messages by registering itself as a listener
 * at construction.
 */
package velox.bookmap;

import java.awt.Color;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

final class LogTextArea extends JTextArea implements LogListener {
	LogTextArea() {
		super(10, 50);
		setEditable(false);
		setBackground(new Color(215, 220, 225));
		Logger2.addListener(this);
	}

	public final void log(String message) {
		StringBuilder builder;
		(builder = new StringBuilder()).append(" ").append(message).append(" ");
		// Posting to the event thread keeps the Swing update there whatever thread calls log; no
		// newline is added.
		SwingUtilities.invokeLater(new AppendLogTask(this, builder.toString()));
	}
}
