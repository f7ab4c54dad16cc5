/*
 * Preview label for CustomNoteDialog whose preferred height is fixed at 30 pixels while its width
 * follows the text.
 */
package velox.bookmap;

import java.awt.Dimension;

import javax.swing.JLabel;

final class NotePreviewLabel extends JLabel
{
	NotePreviewLabel(CustomNoteDialog dialog, String text)
	{
		super(text);
	}

	@Override
	public final Dimension getPreferredSize()
	{
		return new Dimension(super.getPreferredSize().width, 30);
	}
}
