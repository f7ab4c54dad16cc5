package velox.bookmap;

import java.awt.Color;

import javax.swing.JLabel;

import velox.config.beans.CustomNoteSettings;

/**
 * The two colors of the custom note style.
 */
enum ColorTarget
{
	foreground("Foreground Color"),
	background("Background Color");

	private final String title;

	private ColorTarget(String title)
	{
		this.title = title;
	}

	final String title()
	{
		return title;
	}

	final Color get(CustomNoteDialog dialog)
	{
		CustomNoteSettings style = dialog.settings.getCustomNoteSettings();
		return new Color(this == foreground ? style.getForeground() : style.getBackground());
	}

	/**
	 * Stores the color as the note style and shows it in the preview.
	 */
	final void set(CustomNoteDialog dialog, Color color, JLabel preview)
	{
		CustomNoteSettings style = dialog.settings.getCustomNoteSettings();
		if (this == foreground)
		{
			style.setForeground(color.getRGB());
			preview.setForeground(color);
		}
		else
		{
			style.setBackground(color.getRGB());
			preview.setBackground(color);
		}
	}
}
