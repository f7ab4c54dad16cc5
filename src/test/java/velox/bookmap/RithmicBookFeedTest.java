package velox.bookmap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RithmicBookFeedTest {

    @BeforeAll
    static void startedUp() throws Exception {
        // as velox.ib.Main leaves it: settings read, an untitled workspace; no native painter here,
        // so charts draw with Swing
        AppSettings.init();
        AppSettings.touchSetting(null);
        BookMapCanvas.setSwingRendering(true);
        // one simulator per program run (OrderBook2 asserts it): forget the previous model's
        Field instance = OrderBook2.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** P15: logon through the dialog, two instruments fill, an order is placed, moved, resized, cancelled, and a market order fills. */
    @Test
    void logsOnSubscribesAndTradesThroughTheAdapterStandIn() throws Exception {
        boolean licensed = BuildInfo.ninjaLicensed;
        BuildInfo.ninjaLicensed = true; // the state a passed licence check leaves
        try {
            RithmicBookFeed feed = new RithmicBookFeed();
            Thread clicker = new Thread(RithmicBookFeedTest::logon);
            clicker.start();
            RithmicWindow[] window = new RithmicWindow[1];
            SwingUtilities.invokeAndWait(() -> window[0] = new RithmicWindow(feed));
            clicker.join(5000);
            waitFor(() -> feed.provider != null && window[0].subscribePanel.addButton.isEnabled());

            feed.onMessage("ESZ6", "CME", "FUT");
            feed.onMessage("NQZ6", "CME", "FUT");
            waitFor(() -> hasBook(feed.getInstrument("ESZ6.CME")) && hasBook(feed.getInstrument("NQZ6.CME")));

            OrderManager es = feed.getInstrument("ESZ6.CME");
            double low = es.lastTick.bidPrice - 20;
            feed.placeOrder("ESZ6.CME", true, low, Double.NaN, 1, TimeInForce.DAY);
            waitFor(() -> es.ordersById.size() == 1);
            Order2 order = es.ordersById.values().iterator().next();
            feed.moveOrder("ESZ6.CME", order.quantity, low - 1);
            waitFor(() -> order.limitPrice == low - 1);
            feed.resizeOrder("ESZ6.CME", order.quantity, 3);
            waitFor(() -> order.depth == 3);
            feed.cancelOrder("ESZ6.CME", order.quantity);
            waitFor(() -> order.state == OrderStatus.CANCELLED);

            feed.placeOrder("ESZ6.CME", false, Double.NaN, Double.NaN, 2, TimeInForce.DAY);
            waitFor(() -> es.computePosition().netQty == -2);
            assertEquals(-2, es.computePosition().netQty);
            SwingUtilities.invokeAndWait(window[0]::dispose);
            feed.fini();
        } finally {
            BuildInfo.ninjaLicensed = licensed;
        }
    }

    private static boolean hasBook(OrderManager instrument) {
        BookMapController stats = instrument == null ? null : instrument.tradeStats;
        return stats != null && stats.currentChunk != null && !stats.currentChunk.askSide.bids.isEmpty();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void logon() {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            for (Window w : Window.getWindows()) {
                if (w instanceof GatewayLogonDialog && w.isVisible()) {
                    GatewayLogonDialog dlg = (GatewayLogonDialog) w;
                    SwingUtilities.invokeLater(() -> {
                        dlg.userNameField.setText("trader");
                        dlg.passwordField.setText("secret");
                        button(dlg, "Logon").doClick();
                    });
                    return;
                }
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static AbstractButton button(Container c, String text) {
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
                return (AbstractButton) child;
            }
            if (child instanceof Container) {
                AbstractButton b = button((Container) child, text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
