/*
 * Row-label handler that asks the model to show the chart for the instrument it was created with.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenInstrumentListener implements ActionListener
{
    private String instrument;
    private BookMapFrame frame;

    OpenInstrumentListener(BookMapFrame frame, String instrument)
    {
        this.frame = frame;
        this.instrument = instrument;
    }

    @Override
    public final void actionPerformed(ActionEvent ae)
    {
        this.frame.app.showBookMap2(this.instrument);
    }
}
