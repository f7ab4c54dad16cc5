/*
 * Status values for data: not loaded, outdated, unavailable for the instrument, or OK.
 */
package velox.bookmap;

public enum LoadState {
	NOT_LOADED, OUTDATED, UNAVAILABLE_FOR_INSTRUMENT, OK
}
