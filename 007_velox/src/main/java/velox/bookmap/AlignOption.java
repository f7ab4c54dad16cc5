package velox.bookmap;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Text alignment choices of the custom note editor.
 */
enum AlignOption
{
	left(SwingConstants.LEFT, "/resources/icons/align_left.png"),
	center(SwingConstants.CENTER, "/resources/icons/align_center.png"),
	right(SwingConstants.RIGHT, "/resources/icons/align_right.png");

	private final int horizontalAlignment;
	private final String iconPath;

	private AlignOption(int horizontalAlignment, String iconPath)
	{
		this.horizontalAlignment = horizontalAlignment;
		this.iconPath = iconPath;
	}

	final Icon icon()
	{
		return new ImageIcon(AlignOption.class.getResource(iconPath));
	}

	/**
	 * Stores the alignment as the note style and shows it in the preview.
	 */
	final void apply(CustomNoteDialog dialog, JLabel preview)
	{
		dialog.settings.getCustomNoteSettings().setAlign(name());
		preview.setHorizontalAlignment(horizontalAlignment);
	}
}
