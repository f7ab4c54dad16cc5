/*
 * Read-only HTML help page listing the steps for running the application live through an external
 * trading platform, ending with a link whose activation ProfileLinkListener handles.
 */
package velox.bookmap;

import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;

final class NinjaTraderHelpPane extends JEditorPane {

	NinjaTraderHelpPane() {

		setEditorKit(JEditorPane.createEditorKitForContentType("text/html"));
		setBorder(null);
		setEditable(false);
		setHighlighter(null);
		setSelectionColor(null);
		// Replaces the null border set above with 10 px of padding at the top and bottom and 20 px
		// at the left and right.
		setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 20));
		setContentType("text/html");
		// The doubled backslashes are Java escapes, so the page shows a Windows path with single
		// backslashes.
		setText("<div>" + "For NinjaTrader users, "
				+ "in order to run Chartwell in live mode with NinjaTrader "
				+ "please do the following:" + "</div>" + "\n<ul>\n"
				
				+ "<li>Import the Chartwell indicator "+
				        "ChartwellIndicator.zip to your NinjaTrader platform. <br>"
						+ "By default this file is located in Chartwell's"+
						        " installation folder "
				            + "\"C:\\Program Files (x86)\\Chartwell"
				            + "\\NT\\ChartwellIndicator.zip\" ."
						+ "</li>\n" +
						
						"<li>Restart your NinjaTrader platform."
						+ " When the platform is up again connect to"
						+ " your data provider on your NinjaTrader platform."+
						"</li>\n" +
						
						"<li>Open a chart in NinjaTrader.</li>\n" +
						
						"<li>Add Chartwell xRay indicator to "+
						     "the chart or to several charts.</li> \n" +				
						
				"</ul>\n" + "<div>For further details, "
				+ "please visit <a href=\"http://www.chartwell.example/protraderv/\""
				+ ">Chartwell website</a>" + "</div>");

		setHighlighter(null);
		// ProfileLinkListener opens its own fixed address and does not read this link's href.
		addHyperlinkListener(new ProfileLinkListener(this));

		MouseListener mouseListeners[] = getMouseListeners();
		MouseMotionListener mouseMotionListeners[] = getMouseMotionListeners();
		MouseWheelListener mouseWheelListeners[] = getMouseWheelListeners();
		
		// Each loop stops one short of the array end, keeping the last listener of each kind; with
		// no listeners the bound is -1 and nothing is removed.
		for (int i = 0; i < mouseListeners.length - 1; i++)
			removeMouseListener(mouseListeners[i]);

		for (int j = 0; j < mouseMotionListeners.length - 1; j++)
			removeMouseMotionListener(mouseMotionListeners[j]);

		for (int k = 0; k < mouseWheelListeners.length - 1; k++)
			removeMouseWheelListener(mouseWheelListeners[k]);

	}

	/**
	 * Selection calls are ignored, so the text cannot be selected programmatically.
	 */
	public final void select(int i, int j) {
	}

	public final void setSelectionEnd(int i) {
	}

	public final void setSelectionStart(int i) {
	}
}
