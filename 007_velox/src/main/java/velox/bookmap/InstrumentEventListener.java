/*
 * Receives BookMapFrame notices when an instrument row changes state or is removed.
 */
package velox.bookmap;

public interface InstrumentEventListener
{
    void onInstrumentStateChanged(String symbol, CloseablePanel panel);

    void onInstrumentRemoved(String symbol);
}
