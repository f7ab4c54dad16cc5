/*
 * Action for the OK, Cancel and Delete buttons. The button text comes from the ButtonType label,
 * because "Name" is the Action.NAME key, and a press hands the type to
 * CustomNoteDialog.handleAction.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
final class DialogButtonAction extends AbstractAction
{
	private ButtonType action;
	private CustomNoteDialog dialog;

	public DialogButtonAction(CustomNoteDialog dialog, ButtonType action)
	{
		this.dialog = dialog;
		this.action = action;
	}

	@Override
	public final Object getValue(String key)
	{
		if (key.equals("Name"))
		{
			return action.label();
		}
		return super.getValue(key);
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		dialog.handleAction(action);
	}
}
