/*
 * Mutable note tied to a price, with text, alignment, colours, optional price text and a priority.
 */
package velox.opengl.painter.data;

import java.awt.Color;

import velox.bookmap.ColorScheme;

public class Note
{
	public static final int PRICE_CENTER = Integer.MAX_VALUE - 1;

	/**
	 * Called by NativeLibraries once the painter library is loaded, as for Alignment.
	 */
	public native static void initFieldId();

	public int price;
	public String note;
	public Alignment alignment;
	public Color textColor;
	public Color backgroundColor;
	public String textPrice;
	public long priority;

	public Note()
	{
		// Defaults are price 0, empty text, left alignment, white on black, no price text and
		// priority 0.
		price = 0;
		note = "";
		alignment = Alignment.left;
		textColor = ColorScheme.whiteColor;
		backgroundColor = ColorScheme.blackColor;
		textPrice = null;
		priority = 0;
	}

	public Note copy()
	{
		// Reassigning a field on the copy leaves the original unchanged, but object fields are
		// shared references.
		Note newNote = new Note();

		newNote.price = price;
		newNote.note = note;
		newNote.alignment = alignment;
		newNote.textColor = textColor;
		newNote.backgroundColor = backgroundColor;
		newNote.textPrice = textPrice;
		newNote.priority = priority;

		return newNote;
	}
}
