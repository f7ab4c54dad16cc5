/*
 * Re-checks the aggregation checkbox whenever the gateway combo fires an action, including
 * selection changes caused by refilling its list.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class GatewayComboListener implements ActionListener
{
    private GatewayLogonDialog dialog;

    GatewayComboListener(GatewayLogonDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        dialog.updateAggregation();
    }
}
