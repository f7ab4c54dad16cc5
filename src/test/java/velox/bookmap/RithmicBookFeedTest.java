/*
 * Drives a Rithmic session through its window: a helper thread fills and submits the logon dialog,
 * and the test then waits for the provider and an enabled add button. It subscribes two
 * instruments and waits for both books. One buy limit then goes through move, resize and cancel,
 * each change awaited on the order itself, and a market sell of 2 is checked as a net position of
 * -2. ninjaLicensed is forced true for the test and restored in finally.
 */
package velox.bookmap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static velox.bookmap.StartedProgram.button;
import static velox.bookmap.StartedProgram.hasBook;
import static velox.bookmap.StartedProgram.waitFor;
import static velox.bookmap.StartedProgram.whenShown;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class RithmicBookFeedTest {

    /** P15: logon through the dialog, two instruments fill, an order is placed, moved, resized, cancelled, and a market order fills. */
    @Test
    void logsOnSubscribesAndTradesThroughTheAdapterStandIn() throws Exception {
        StartedProgram.startedUp(); // as velox.ib.Main leaves it
        boolean licensed = BuildInfo.ninjaLicensed;
        BuildInfo.ninjaLicensed = true; // the state a passed licence check leaves
        try {
            RithmicBookFeed feed = new RithmicBookFeed();
            // The helper is started before the window is built, so a logon dialog shown during
            // construction is answered; the join below waits up to 5 s for it.
            Thread clicker = whenShown(GatewayLogonDialog.class, d -> {
                d.userNameField.setText("trader");
                d.passwordField.setText("secret");
                button(d, "Logon").doClick();
            });
            RithmicWindow[] window = new RithmicWindow[1];
            SwingUtilities.invokeAndWait(() -> window[0] = new RithmicWindow(feed));
            clicker.join(5000);
            waitFor(() -> feed.provider != null && window[0].subscribePanel.addButton.isEnabled());

            feed.subscribe("ESZ6", "CME", "FUT");
            feed.subscribe("NQZ6", "CME", "FUT");
            waitFor(() -> hasBook(feed.getInstrument("ESZ6.CME")) && hasBook(feed.getInstrument("NQZ6.CME")));

            OrderManager es = feed.getInstrument("ESZ6.CME");
            // 20 below the bid, so the buy limit should rest rather than fill.
            double low = es.lastTick.bidPrice - 20;
            feed.placeOrder("ESZ6.CME", true, low, Double.NaN, 1, TimeInForce.DAY);
            waitFor(() -> es.ordersById.size() == 1);
            Order2 order = es.ordersById.values().iterator().next();
            feed.moveOrder("ESZ6.CME", order.id, low - 1);
            // An exact double comparison; the same expression low - 1 was sent to moveOrder.
            waitFor(() -> order.limitPrice == low - 1);
            feed.resizeOrder("ESZ6.CME", order.id, 3);
            waitFor(() -> order.size == 3);
            feed.cancelOrder("ESZ6.CME", order.id);
            waitFor(() -> order.state == OrderStatus.CANCELLED);

            // Both prices NaN for a sell of 2; the position check expects a net of -2.
            feed.placeOrder("ESZ6.CME", false, Double.NaN, Double.NaN, 2, TimeInForce.DAY);
            waitFor(() -> es.computePosition().netQty == -2);
            assertEquals(-2, es.computePosition().netQty);
            SwingUtilities.invokeAndWait(window[0]::dispose);
            feed.fini();
        } finally {
            // Restored even when an assertion or wait fails, so later tests see the earlier
            // licence flag.
            BuildInfo.ninjaLicensed = licensed;
        }
    }
}
