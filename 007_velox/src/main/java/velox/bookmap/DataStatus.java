package velox.bookmap;

/**
 * State of the loaded notes data for an instrument.
 */
public enum DataStatus {
    NOT_LOADED,
    OK,
    OUTDATED,
    UNAVAILABLE_FOR_INSTRUMENT
}
