package velox.bookmap;

/**
 * Describes how a book data should show up in the grid
 */
public enum DisplayMode
{
    bars,
    numbers,
    /**
     * BaseColumn's default, and true for both visibility checks.
     */
    bars_and_numbers
}
