package velox.bookmap;

/**
 * Kind of a collected note; a lower rank wins over notes of higher rank at the same price.
 */
interface NoteKind {
	long getRank();
}
