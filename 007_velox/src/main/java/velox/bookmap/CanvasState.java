/*
 * Lifecycle states that BookMapCanvas moves through, from creation to removal.
 */
package velox.bookmap;

enum CanvasState {
	CREATED, ATTACHED, DEAD, ERROR
}
