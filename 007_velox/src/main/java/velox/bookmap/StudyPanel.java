/*
 * Base panel for studies and for the dialog's content area. It uses BorderLayout, with content in
 * the center and an optional HTML description in the south, plus a public active flag that
 * defaults to true.
 */
package velox.bookmap;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextPane;

public class StudyPanel extends JPanel {
	public boolean active;
	
	public StudyPanel() {
		super(new BorderLayout());
		active = true;
	}
	
	public StudyPanel(boolean active) {
		this();
		// this() sets the layout, then the given flag replaces the default true.
		this.active = active;
	}
	
	public void setActive2(boolean active) {
		this.active = active;
	}

	public final void addContent(JComponent component) {
		super.add(component, "Center");
	}

	public final void setDescription(String string) {
		// Null, which is what the base getDescription returns, leaves the panel without a
		// description.
		if (string == null) {
			return;
		}
		else {
			final JTextPane tp = new JTextPane();
			tp.setContentType("text/html");
			tp.setText("<html><font face=\'arial\' size=\'3\'>" + string + "</font></html>");
			// Copies a default JPanel's background so the text pane blends into the panel.
			tp.setBackground((new JPanel()).getBackground());
			tp.setEditable(false);
			tp.setBorder(BorderFactory.createEmptyBorder(10, 5, 10, 5));
			// Link clicks open in the desktop browser through LinkListener.
			tp.addHyperlinkListener(new LinkListener(this));
			JPanel temp = new JPanel(new BorderLayout());
			temp.add(new JSeparator(), "North");
			temp.add(tp, "Center");
			// TabSelectListener clears the panel with removeAll before calling this, so only one
			// description is present.
			super.add(temp, "South");
		}
	}

	public String getDescription() {
		return null;
	}

	public boolean isActive2() {
		return this.active;
	}
}
