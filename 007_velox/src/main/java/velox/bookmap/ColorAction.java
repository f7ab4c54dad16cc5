/*
 * Colour action shared by a colour button and by the OK button of a modal JColorChooser dialog,
 * which is built once with this action as its OK listener. Pressing the colour button loads the
 * current colour of the ColorTarget into the chooser and shows it. OK then writes the chosen
 * colour to the dialog and preview and paints the remembered button.
 */
package velox.bookmap;

import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JPanel;

@SuppressWarnings("serial")
final class ColorAction extends AbstractAction
{
	private ColorTarget colorTarget;
	private CustomNoteDialog dialog;
	private JDialog parentDialog;
	private JColorChooser colorChooser;
	private JDialog colorDialog;
	private JButton targetButton;

	ColorAction(CustomNoteDialog dialog, ColorTarget colorTarget, JDialog parentDialog)
	{
		this.dialog = dialog;
		this.colorTarget = colorTarget;
		this.parentDialog = parentDialog;
		colorChooser = new JColorChooser();
		colorChooser.setPreviewPanel(new JPanel());
		colorDialog = JColorChooser.createDialog(dialog.owner,
			colorTarget.title(),
			true,
			colorChooser,
			this,
			null);
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		// The callers are told apart by button text: null means the colour button, "OK" the
		// chooser's confirm button, and any other text does nothing.
		String text = ((JButton) e.getSource()).getText();
		if (text == null)
		{
			targetButton = (JButton) e.getSource();
			try
			{
				colorChooser.setColor(colorTarget.get(dialog));
				colorDialog.setLocationRelativeTo(parentDialog);
				colorDialog.setVisible(true);
			}
			catch (Exception exception)
			{
				exception.printStackTrace();
			}
		}
		else if (text.equals("OK"))
		{
			Color color = colorChooser.getColor();
			colorTarget.set(dialog, color, dialog.previewLabel);
			targetButton.setBackground(color);
		}
	}
}
