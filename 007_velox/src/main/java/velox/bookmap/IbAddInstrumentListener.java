/*
 * Add-instrument handler for the IB frame. It refuses when the number of rows equals the frame's
 * max. Otherwise it shows the contract dialog and subscribes using its symbol, exchange and
 * security type.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import velox.common.Utils;

final class IbAddInstrumentListener implements ActionListener
{
    private IbBookMapFrame frame;

    IbAddInstrumentListener(IbBookMapFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        // The do-while(false) body runs once, and both break and return end the handler. An
        // invalid entry therefore shows a message and does not reopen the dialog.
        do {
            // The check is an exact equality. With max 3 and three rows, the user is told to
            // unsubscribe one first.
            if (this.frame.instruments.size() == this.frame.max) {
                Utils.showMessage(this.frame, "<html>IB supports up to " + this.frame.max + " subscriptions to market depth.<br>Please choose which one to unsubscribe, and then try again</html>", JOptionPane.INFORMATION_MESSAGE);
                break;
            } else {
                this.frame.contractPanel.display();

                // If the dialog is not accepted, nothing happens.
                if (this.frame.contractPanel.accepted) {
                    // Symbol and exchange must both be non-empty; the security type is not
                    // checked.
                    boolean isValid = !this.frame.contractPanel.symbol.isEmpty() && !this.frame.contractPanel.exchange.isEmpty();

                    if (isValid) {
                        this.frame.app.subscribe(this.frame.contractPanel.symbol, this.frame.contractPanel.exchange, this.frame.contractPanel.secType);
                        break;
                    } else {
                        JOptionPane.showMessageDialog(this.frame, "Fields must not be empty. Please set Contract Info as it appears in TWS", "Invalid instrument", JOptionPane.INFORMATION_MESSAGE);
                    }
                }
            }

            return;

        } while (false);
    }
}
