package velox.bookmap;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import twshost.TwsServer;

class IbBrokerAdapterTest {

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

    /** P7: the connect dialog points the adapter at the TWS stand-in; the book fills; an order is acknowledged and cancelled, a market one fills. */
    @Test
    void connectsFromDialogGetsDepthAndRoutesOrders() throws Exception {
        try (TwsServer tws = new TwsServer(0)) {
            IbBrokerAdapter adapter = new IbBrokerAdapter();
            IbBookMapFrame[] frame = new IbBookMapFrame[1];
            SwingUtilities.invokeAndWait(() -> frame[0] = new IbBookMapFrame(adapter));
            Thread clicker = new Thread(() -> acceptConnectDialog(tws.getPort()));
            clicker.start();
            SwingUtilities.invokeAndWait(() -> adapter.setFrame(frame[0]));
            clicker.join(5000);

            adapter.onMessage("ESZ6", "GLOBEX", "FUT");
            OrderManager instrument = adapter.getInstrument("ESZ6");
            waitFor(() -> hasBook(instrument));
            assertTrue(instrument.lastTick.bidPrice > 0 && instrument.lastTick.askPrice > instrument.lastTick.bidPrice);

            boolean licensed = BuildInfo.ninjaLicensed;
            BuildInfo.ninjaLicensed = true; // the state a passed licence check leaves: orders go to TWS
            try {
                adapter.placeOrder("ESZ6", true, instrument.lastTick.bidPrice - 20, Double.NaN, 1, TimeInForce.DAY);
                waitFor(() -> instrument.ordersById.size() == 1
                        && instrument.ordersById.values().iterator().next().state == OrderStatus.SUBMITTED);
                Order2 resting = instrument.ordersById.values().iterator().next();
                adapter.cancelOrder("ESZ6", resting.quantity);
                waitFor(() -> resting.state == OrderStatus.CANCELLED);
                adapter.placeOrder("ESZ6", false, Double.NaN, Double.NaN, 1, TimeInForce.DAY);
                waitFor(() -> instrument.computePosition().netQty == -1);
            } finally {
                BuildInfo.ninjaLicensed = licensed;
            }
            adapter.fini();
            SwingUtilities.invokeAndWait(frame[0]::dispose);
        }
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static boolean hasBook(OrderManager instrument) {
        BookMapController stats = instrument.tradeStats;
        return stats != null && stats.currentChunk != null && !stats.currentChunk.askSide.bids.isEmpty()
                && !stats.currentChunk.askSide.asks.isEmpty();
    }

    private static void acceptConnectDialog(int port) {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            for (Window w : Window.getWindows()) {
                if (w instanceof TwsConnectDialog && w.isVisible()) {
                    TwsConnectDialog dlg = (TwsConnectDialog) w;
                    SwingUtilities.invokeLater(() -> {
                        dlg.hostField.setText("127.0.0.1");
                        dlg.portField.setText(Integer.toString(port));
                        dlg.clientIdField.setText("0");
                        dlg.okButton.doClick();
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
}
