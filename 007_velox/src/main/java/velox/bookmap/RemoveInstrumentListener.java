/*
 * Close-button handler for an instrument row. It asks the model to remove the instrument, then
 * deletes the first chart-settings entry whose symbol matches from the workspace settings.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ListIterator;

import velox.config.beans.ChartSettings;

final class RemoveInstrumentListener implements ActionListener
{
    private String instrument;
    private BookMapFrame frame;

    RemoveInstrumentListener(BookMapFrame frame, String instrument)
    {
        this.frame = frame;
        this.instrument = instrument;
    }

    @Override
    public final void actionPerformed(ActionEvent ae)
    {
        this.frame.app.removeInstrument(instrument);

        AppSettings2 appSettings = AppSettings2.getInstance();

        // Removal goes through the iterator so the list can change during the walk. The loop stops
        // after one match, and no match leaves the list unchanged.
        for (ListIterator<ChartSettings> iterator = appSettings.workspaceSettings.getSettings().getChartsSettings().listIterator(); iterator.hasNext(); ) {

            if (this.instrument.equals(iterator.next().getSymbol())) {

                iterator.remove();

                Logger2.info("Workspace settings removed for symbol: " + this.instrument);

                return;
            }
        }
    }
}
