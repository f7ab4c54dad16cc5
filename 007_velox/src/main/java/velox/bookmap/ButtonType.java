package velox.bookmap;

/**
 * Buttons of the custom note editor.
 */
enum ButtonType
{
	ok("OK"),
	cancel("Cancel"),
	delete("Delete");

	private final String label;

	private ButtonType(String label)
	{
		this.label = label;
	}

	final String label()
	{
		return label;
	}
}
