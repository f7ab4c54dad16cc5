package velox.bookmap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.io.File;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import iqhost.IqConnectServer;

class IqFeedProviderTest {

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

    /** P14: logon starts IQConnect (the stand-in is already up, as the launched copy finds), two symbols fill, one is unsubscribed. */
    @Test
    void logsOnSubscribesTwoSymbolsAndUnsubscribesOne() throws Exception {
        assertTrue(onPath("IQConnect.exe"), "the IQConnect.exe launcher (stubs/bin) must be on the PATH");
        try (IqConnectServer iqConnect = new IqConnectServer(9300, 5009, 9200)) {
            IqFeedProvider provider = new IqFeedProvider();
            Thread clicker = new Thread(IqFeedProviderTest::logon);
            clicker.start();
            IqFeedBookMapFrame[] frame = new IqFeedBookMapFrame[1];
            SwingUtilities.invokeAndWait(() -> frame[0] = new IqFeedBookMapFrame(provider));
            clicker.join(5000);

            provider.onMessage("@ESZ26", null, null);
            provider.onMessage("AAPL", null, null);
            waitFor(() -> hasBook(provider.getInstrument("@ESZ26")) && hasBook(provider.getInstrument("AAPL")));
            assertEquals(0.25, provider.getInstrument("@ESZ26").tickValue, 1e-9);

            provider.subscribe("AAPL");
            waitFor(() -> provider.getInstrument("AAPL") == null);
            assertNull(provider.getInstrument("AAPL"));
            provider.fini();
            SwingUtilities.invokeAndWait(frame[0]::dispose);
        }
    }

    private static boolean onPath(String program) {
        for (String dir : System.getenv("PATH").split(File.pathSeparator)) {
            if (new File(dir, program).canExecute()) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasBook(OrderManager instrument) {
        BookMapController stats = instrument == null ? null : instrument.tradeStats;
        return stats != null && stats.currentChunk != null && !stats.currentChunk.askSide.bids.isEmpty();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void logon() {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            for (Window w : Window.getWindows()) {
                if (w instanceof LoginDialog && w.isVisible()) {
                    SwingUtilities.invokeLater(() -> button(w, "OK").doClick());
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
