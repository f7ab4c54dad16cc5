package velox.bookmap;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import cqghost.WebApiServer;
import velox.recorder.DataRecorder;

/** What the window tests share: the state the launcher leaves, bounded waits, and a user's hand on the dialogs. */
final class StartedProgram {
    private StartedProgram() {
    }

    /** The user's pointer on the X display. */
    static Robot hand;

    /** As velox.ib.Main leaves it: settings read, an untitled workspace, Swing charts, no model yet. */
    static void startedUp() throws Exception {
        AppSettings.init();
        startedUp(null);
    }

    /** As the launcher leaves it with the mode's workspace (null: untitled), before the model is built. */
    static void startedUp(String workspace) throws Exception {
        AppSettings.touchSetting(workspace);
        BookMapCanvas.setSwingRendering(true); // no native painter here: charts draw with Swing
        forgetModel();
    }

    /** One simulator per program run (OrderBook2 asserts it): forget the previous model's. */
    static void forgetModel() throws Exception {
        Field instance = OrderBook2.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Waits (at most 20 s) for the condition; fails saying what was awaited. */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean(), what);
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        waitFor(null, condition);
    }

    /** Waits for the condition, then for the event thread to handle what it was given meanwhile. */
    static void await(BooleanSupplier condition) throws Exception {
        waitFor("timed out", condition);
        SwingUtilities.invokeAndWait(() -> { });
    }

    /** The instrument is there and its book has bids. */
    static boolean hasBook(OrderManager instrument) {
        BookMapController stats = instrument == null ? null : instrument.tradeStats;
        return stats != null && stats.currentChunk != null && !stats.currentChunk.askSide.bids.isEmpty();
    }

    /** Acts, as the user would, on the next modal dialog of the type to show; the thread returned ends then. */
    static <T extends java.awt.Dialog> Thread whenShown(Class<T> type, Consumer<T> action) {
        Thread hand = new Thread(() -> {
            long end = System.currentTimeMillis() + 8000;
            while (System.currentTimeMillis() < end) {
                for (Window w : Window.getWindows()) {
                    if (type.isInstance(w) && w.isShowing() && type.cast(w).isModal()) {
                        SwingUtilities.invokeLater(() -> action.accept(type.cast(w)));
                        return;
                    }
                }
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        hand.start();
        return hand;
    }

    static AbstractButton button(Container c, String text) {
        return find(c, AbstractButton.class, b -> text.equals(b.getText()));
    }

    static <T extends Component> T find(Container c, Class<T> type, Predicate<T> p) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && p.test(type.cast(child))) {
                return type.cast(child);
            }
            T found = child instanceof Container inner ? find(inner, type, p) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The item of the frame's menu bar with the text. */
    static JMenuItem menu(BookMapFrame frame, String text) {
        for (int i = 0; i < frame.menuBar.getMenuCount(); i++) {
            JMenu m = frame.menuBar.getMenu(i);
            for (Component c : m.getMenuComponents()) {
                if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
                    return (JMenuItem) c;
                }
            }
        }
        throw new AssertionError("no menu item " + text);
    }

    /** Moves the pointer over the chart's row of the price: in the past, halfway to now (where orders are grabbed), or halfway from now to the right edge (where presses trade). */
    static void point(BookmapPanel chart, double price, boolean past) throws Exception {
        hand = hand == null ? new Robot() : hand;
        Point[] at = new Point[1];
        SwingUtilities.invokeAndWait(() -> {
            SwingUtilities.getWindowAncestor(chart).toFront();
            int top = -1, bottom = -1;
            for (int y = 0; y < chart.getHeight(); y++) {
                if (Math.abs(chart.priceAt(new Point(0, y)) - price) < chart.data.tickSize / 2) {
                    top = top < 0 ? y : top;
                    bottom = y;
                }
            }
            assertTrue(top >= 0, price + " is on the chart");
            long now = chart.currentIndex();
            at[0] = new Point(chart.leftOffset + (int) (past ? now / 2 : (now + chart.columnWidth) / 2), (top + bottom) / 2);
            SwingUtilities.convertPointToScreen(at[0], chart);
        });
        hand.mouseMove(at[0].x - 1, at[0].y);
        hand.mouseMove(at[0].x, at[0].y);
        hand.waitForIdle();
    }

    /** A press and release of the buttons (InputEvent masks) where the pointer is. */
    static void press(int buttons) {
        hand.mousePress(buttons);
        hand.mouseRelease(buttons);
        hand.waitForIdle();
    }

    /** A click-to-trade press right of now on the price's row, once the chart has not been rebuilt for half a second (it ignores presses sooner). */
    static void trade(BookmapPanel chart, int buttons, double price) throws Exception {
        point(chart, price, false);
        waitFor("chart settled", () -> System.currentTimeMillis() - chart.lastDrawTime > 600);
        press(buttons);
    }

    /** The CQG web API stand-in on a free loopback port, the program pointed at it and trusting its certificate. */
    static WebApiServer cqgStandIn() throws Exception {
        WebApiServer server = new WebApiServer(0);
        int port = server.startAndWait();
        Path trust = Files.createTempFile("cqg-standin", ".p12");
        WebApiServer.writeTrustStore(trust);
        System.setProperty("javax.net.ssl.trustStore", trust.toString());
        System.setProperty("javax.net.ssl.trustStorePassword", WebApiServer.PASSWORD);
        AppSettings.setGeneral("CqgServerUrl", "wss://127.0.0.1:" + port + "/");
        return server;
    }

    static void stop(WebApiServer server) throws Exception {
        server.shutdown();
        AppSettings.removeGeneral("CqgServerUrl");
        System.clearProperty("javax.net.ssl.trustStore");
        System.clearProperty("javax.net.ssl.trustStorePassword");
    }

    /** Behind the recorder licence: a recorder on the plain-text writer it opens, its feed line written. */
    static DataRecorder plainRecorder(File file) throws Exception {
        System.setProperty("record_unencrypted", "1");
        DataRecorder recorder = new DataRecorder();
        Field writer = DataRecorder.class.getDeclaredField("writer");
        writer.setAccessible(true);
        rb out = new rb(file, false);
        writer.set(recorder, out);
        out.a("f," + NanoClock.currentNanos() + ",-1,IQFeed" + System.lineSeparator());
        return recorder;
    }

    /** The replay model's window, opened as Main opens it: the replay workspace, Swing charts. */
    static ReplayWindow replayWindow(FeedReplay replay) throws Exception {
        BookMapCanvas.setSwingRendering(true);
        AppSettings.touchSetting(AppSettings.getGeneral2("replay_workspace_file"));
        ReplayWindow[] window = new ReplayWindow[1];
        SwingUtilities.invokeAndWait(() -> window[0] = replay instanceof NanotickFeedOpener
                ? new ReplayInstrumentWindow(replay) : new ReplayWindow(replay));
        return window[0];
    }

    /** Undoes what the replay tests switch on, and closes their window. */
    static void closeReplay(ReplayWindow window) throws Exception {
        System.clearProperty("record_unencrypted");
        BuildInfo.ninjaRecording = BuildInfo.recordOrders = BuildInfo.debug = false;
        FeedReplay.profilingMode = false;
        if (window != null) {
            SwingUtilities.invokeAndWait(window::dispose);
        }
    }
}
