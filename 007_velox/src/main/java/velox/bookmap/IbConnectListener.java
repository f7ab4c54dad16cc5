/*
 * Connect-button handler that passes the frame to the model's setFrame.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

final class IbConnectListener implements ActionListener
{
    private IbBookMapFrame frame;

    IbConnectListener(IbBookMapFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent ae)
    {
        this.frame.app.setFrame((JFrame) this.frame);
    }
}
