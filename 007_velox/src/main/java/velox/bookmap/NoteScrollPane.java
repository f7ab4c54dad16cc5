/*
 * Scroll pane for the note text whose preferred size is always 175 by 80, whatever its content.
 */
package velox.bookmap;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

final class NoteScrollPane extends JScrollPane
{
	NoteScrollPane(CustomNoteDialog dialog, Component view)
	{
		super(view);
	}

	@Override
	public final Dimension getPreferredSize()
	{
		return new Dimension(175, 80);
	}
}
