/*
 * Empty marker interface; OrderBookMap holds one in its extension field.
 */
package velox.bookmap;

public interface MapExtension {
}
