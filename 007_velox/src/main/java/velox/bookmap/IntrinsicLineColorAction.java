/*
 * Serves both as the color button's action and as the OK listener of a modal color chooser. It
 * edits the intrinsic price line color held in the panel's chart settings.
 */
package velox.bookmap;

import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JPanel;

final class IntrinsicLineColorAction extends AbstractAction {
	private JColorChooser chooser = new JColorChooser();
	private JDialog dialog;
	private IntrinsicPricePanel panel;

	public IntrinsicLineColorAction(IntrinsicPricePanel panel) {
		this.panel = panel;
		chooser.setPreviewPanel(new JPanel());
		// Passing this as the OK listener routes the chooser's OK button back into
		// actionPerformed. Passing null for cancel means Cancel only closes the dialog.
		dialog = JColorChooser.createDialog(panel, "Intrinsic line color", true, chooser, this, null);
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		String text = ((JButton) e.getSource()).getText();
		// the color button has no text and opens the chooser; the chooser's buttons report their labels
		if (text == null)
			try {
				chooser.setColor(panel.settings.getStudies().getIntrinsicMarketPrice().getLineColor());
				dialog.setLocationRelativeTo(panel);
				// The dialog is modal, so this call blocks until OK or Cancel closes it.
				dialog.setVisible(true);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		else if (text.equals("OK")) {
			Color color = chooser.getColor();
			// The color is stored as a packed RGB int. The button background mirrors the choice,
			// and refresh(false) redraws the panel.
			panel.settings.getStudies().getIntrinsicMarketPrice().setLineColor(color.getRGB());
			panel.colorButton.setBackground(color);
			panel.refresh(false);
		}
	}
}
