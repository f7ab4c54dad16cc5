/*
 * Swing action behind one alignment toggle in CustomNoteDialog. It supplies the toggle's icon from
 * its AlignOption. When pressed, it applies that option to the dialog and its preview, then
 * deselects the other two toggles so only one alignment looks chosen.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
final class AlignAction extends AbstractAction
{
	private AlignOption alignment;
	private CustomNoteDialog dialog;

	public AlignAction(CustomNoteDialog dialog, AlignOption alignment)
	{
		this.dialog = dialog;
		this.alignment = alignment;
	}

	@Override
	public final Object getValue(String key)
	{
		// "SmallIcon" is the Action.SMALL_ICON key, so the toggle button shows the option's icon.
		if (key.equals("SmallIcon"))
		{
			return alignment.icon();
		}
		return super.getValue(key);
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		alignment.apply(dialog, dialog.previewLabel);
		if (!e.getSource().equals(dialog.leftAlignButton))
		{
			dialog.leftAlignButton.setSelected(false);
		}
		if (!e.getSource().equals(dialog.centerAlignButton))
		{
			dialog.centerAlignButton.setSelected(false);
		}
		if (!e.getSource().equals(dialog.rightAlignButton))
		{
			dialog.rightAlignButton.setSelected(false);
		}
	}
}
