/*
 * Refills the gateway list whenever the system combo fires an action; the gateway combo's own
 * listener then re-checks the aggregation checkbox.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SystemComboListener implements ActionListener
{

    private GatewayLogonDialog dialog;

    SystemComboListener(GatewayLogonDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.refreshGateways();
    }
}
