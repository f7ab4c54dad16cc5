/*
 * Holds a NamedItem quote and an Order2 position together in two package-visible fields.
 */
package velox.bookmap;

public final class Binding {
    Order2 position;
	NamedItem quote;

    public Binding(final ExecutionsPanel tab_execs, final NamedItem q, final Order2 p) {
        this.position = p;
		this.quote = q;
    }

}
