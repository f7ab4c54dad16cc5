/*
 * Read-only HTML welcome text asking for a license key, with one link whose activation
 * LicenseLinkListener handles.
 */
package velox.bookmap;

import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;

import javax.swing.JEditorPane;

final class LicenseWelcomePane extends JEditorPane {
	LicenseWelcomePane() {

		setEditorKit(JEditorPane.createEditorKitForContentType("text/html"));
		setBorder(null);
		setEditable(false);
		setHighlighter(null);
		setSelectionColor(null);
		setContentType("text/html");
		setText("<font color=black size='4' style='font-family:Courier;'>"
				+ "<b>Welcome to Chartwell!</b></font>"
				+ "<font color=black style='font-family:Courier;'>"
				+ "<br><br>Please enter your license key below. <br><br>"
				+ "If you do not remember your license key or want to manage"
				+ " your subscriptions, please visit your personal"
				+ " area on the <a href='" + "\" + url_subscribe + \"" + "'>"
				+ "<font color=blue>Chartwell website</font></a>.</font>");

		setHighlighter(null);
		addHyperlinkListener(new LicenseLinkListener(this));

		// The arrays are read before anything is removed. Each loop stops one short of the end, so
		// the last registered listener of each kind stays, and an empty array removes nothing.
		MouseListener mouseListeners[] = getMouseListeners();
		MouseMotionListener mouseMotionListeners[] = getMouseMotionListeners();
		MouseWheelListener mouseWheelListeners[] = getMouseWheelListeners();
		for (int i = 0; i < mouseListeners.length - 1; i++)
			removeMouseListener(mouseListeners[i]);

		for (int j = 0; j < mouseMotionListeners.length - 1; j++)
			removeMouseMotionListener(mouseMotionListeners[j]);

		for (int k = 0; k < mouseWheelListeners.length - 1; k++)
			removeMouseWheelListener(mouseWheelListeners[k]);

	}

	/**
	 * These overrides ignore selection calls, so together with the null highlighter and selection
	 * colour no text shows as selected.
	 */
	public final void select(int i, int j) {
	}

	public final void setSelectionEnd(int i) {
	}

	public final void setSelectionStart(int i) {
	}
}
