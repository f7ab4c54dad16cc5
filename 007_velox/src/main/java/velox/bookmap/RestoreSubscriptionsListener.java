/*
 * Add-instrument handler for the CQG frame that calls the frame's subscribeInstrument.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RestoreSubscriptionsListener implements ActionListener
{
    private CqgBookMapFrame frame;

    RestoreSubscriptionsListener(CqgBookMapFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent ae)
    {
        this.frame.subscribeInstrument();
    }
}
