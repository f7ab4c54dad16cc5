/*
 * Note text area that copies its whole text into the dialog's text field after each key event it
 * processes, so OK stores the latest typing.
 */
package velox.bookmap;

import java.awt.event.KeyEvent;

import javax.swing.JTextArea;

final class NoteTextArea extends JTextArea
{
	private CustomNoteDialog dialog;

	NoteTextArea(CustomNoteDialog dialog, String text)
	{
		super(text);
		this.dialog = dialog;
	}

	@Override
	protected final void processKeyEvent(KeyEvent e)
	{
		super.processKeyEvent(e);
		dialog.text = dialog.noteArea.getText();
	}
}
