/*
 * Checked exception with a message, thrown by NoteReader on bad input.
 */
package velox.bookmap;

public final class ImportException extends Exception {
    public ImportException(String msg) {
        super(msg);
    }
}
