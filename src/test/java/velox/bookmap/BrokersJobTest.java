package velox.bookmap;

import static org.junit.jupiter.api.Assertions.*;
import static velox.bookmap.StartedProgram.waitFor;

import bridgehost.StandInProvider;
import cqghost.WebApiServer;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import velox.ib.Book_Trader_CQG;
import velox.ib.Book_Trader_Ninja;
import velox.ib.Book_Trader_S5;
import velox.ib.Main;

/**
 * Jobs P8 to P13: the brokers of the bridge against the bridge host stand-in, and CQG web against
 * its loopback server stand-in.
 */
class BrokersJobTest {
  private BookMapFrame frame;
  private AppModel model;
  private final String installDir = BuildInfo.installDir;

  @BeforeEach
  void setUp() throws Exception {
    BuildInfo.ninjaLicensed = true;
    StartedProgram.startedUp(null); // Main loads a workspace
  }

  @AfterEach
  void close() throws Exception {
    // stops the provider (Ninja's fini would end the process)
    if (model instanceof Book_Trader_Ninja) {
      Book_Trader_Ninja.getProvider((Book_Trader_Ninja) model).shut_down();
    } else if (model != null) {
      model.fini();
    }
    if (frame != null) {
      SwingUtilities.invokeAndWait(frame::dispose);
    }
    Features.allowLive = false;
    BuildInfo.installDir = installDir;
    // the next window would restore this test's instruments
    AppSettings2.getInstance().workspaceSettings.getSettings().getSubscriptions().clear();
  }

  /**
   * Opens the mode's window, logs on through its logon dialog (when it has one), subscribes two
   * instruments and waits for their depth and trades, then places, moves and cancels a limit order
   * and fills a market order.
   */
  private void run(ProviderListener app, Function<ProviderListener, BookMapFrame> window, boolean logon,
      String keyPrefix, String firstOrderId) throws Exception {
    model = app;
    SwingUtilities.invokeLater(() -> frame = window.apply(app));
    if (logon) {
      LogonDialog[] dialog = new LogonDialog[1];
      waitFor("logon dialog", () -> {
        for (Window w : Window.getWindows()) {
          if (w instanceof LogonDialog && w.isShowing()) {
            dialog[0] = (LogonDialog) w;
          }
        }
        return dialog[0] != null;
      });
      SwingUtilities.invokeAndWait(() -> {
        dialog[0].userNameField.setText("trader");
        dialog[0].passwordField.setText("secret");
        dialog[0].cancelled = false;
        dialog[0].setVisible(false);
      });
    }
    waitFor("window", () -> frame != null);
    // instruments can be added once the window shows the connection
    waitFor("connected", () -> !(frame.toolBar instanceof AddInstrumentPanel2)
        || ((AddInstrumentPanel2) frame.toolBar).addInstrumentButton.isEnabled());

    for (String symbol : new String[] {"ESZ6", "NQZ6"}) {
      if (frame.toolBar instanceof AddInstrumentPanel2 panel) { // Add Instrument, the symbol typed, Ok
        StartedProgram.whenShown(SubscribeDialog.class, d -> {
          d.symbolCombo.getEditor().setItem(symbol);
          d.okButton.doClick();
        });
        SwingUtilities.invokeLater(panel.addInstrumentButton::doClick);
      } else {
        app.subscribe(symbol, "CME", "FUTURE");
      }
      waitFor(symbol + " depth and trades", () -> {
        OrderManager instr = app.getInstrument(keyPrefix + symbol);
        return instr != null && instr.lastTick.bidPrice > 0 && instr.lastTick.price > 0;
      });
    }

    trade(app, keyPrefix + "ESZ6", firstOrderId);
  }

  /** Places, moves and cancels a limit order, then fills a market order. */
  private static void trade(AbstractBookMap app, String key, String firstOrderId) throws Exception {
    OrderManager instr = app.getInstrument(key);
    double bid = instr.lastTick.bidPrice;
    app.placeOrder(key, true, bid - 5, Double.NaN, 2, TimeInForce.DAY);
    waitFor("order working", () -> app.orderIds.findId(firstOrderId) != null
        && instr.ordersById.get(app.orderIds.findId(firstOrderId)) != null);
    int id = app.orderIds.findId(firstOrderId);
    Order2 order = instr.ordersById.get(id);
    app.moveOrder(key, id, bid - 6);
    waitFor("order moved", () -> order.limitPrice == bid - 6);
    app.cancelOrder(key, id);
    waitFor("order cancelled", () -> order.state == OrderStatus.CANCELLED);

    app.placeOrder(key, false, Double.NaN, Double.NaN, 1, TimeInForce.DAY);
    waitFor("order filled", () -> instr.positionSummary != null && instr.positionSummary.netQty == -1);
  }

  @Test
  void tt() throws Exception {
    BridgeLoader.initBridge(false);
    run(new TtAdapter(), app -> new TTWindow(app), true, "CME ", "S1");
  }

  @Test
  void transAct() throws Exception {
    BridgeLoader.initBridge(false);
    run(new TaAdapter(), app -> new TransActWindow(app), true, "", "S1");
    assertTrue(StandInProvider.subscribed.contains("ESZ6 TA FUTURE"), StandInProvider.subscribed::toString);
  }

  /** P16 too: the saved workspace, opened after New Workspace, brings the rows back, and a row opens its chart. */
  @Test
  void cqgDesktop(@TempDir Path dir) throws Exception {
    BridgeLoader.initBridge(false);
    BuildInfo.installDir = "cqg"; // as Main leaves it for the mode
    Features.allowLive = true; // as a passed check leaves it: rows open charts
    run(new Book_Trader_CQG(true), app -> new CqgBookMapFrame(app), false, "", "S1");
    MainWindowTest.chooseFile(menu("Save Workspace As..."), dir.toFile(), "two");
    File saved = AppSettings2.getInstance().workspaceFile;
    StartedProgram.whenShown(JDialog.class, d -> StartedProgram.button(d, "Yes").doClick());
    SwingUtilities.invokeAndWait(menu("Create New Workspace")::doClick);
    assertTrue(frame.instruments.isEmpty());
    MainWindowTest.chooseFile(menu("Open Workspace"), dir.toFile(), saved.getName());
    for (String symbol : new String[] {"ESZ6", "NQZ6"}) {
      waitFor(symbol + " row back",
          () -> frame.instruments.containsKey(symbol) && frame.instruments.get(symbol).label.isEnabled());
    }
    SwingUtilities.invokeAndWait(frame.instruments.get("NQZ6").label::doClick);
    waitFor("chart", () -> model.getInstrument("NQZ6").quote != null && model.getInstrument("NQZ6").quote.isShowing());
    SwingUtilities.invokeAndWait(menu("Save Workspace")::doClick);
    String written = new String(Files.readAllBytes(saved.toPath()));
    assertTrue(written.contains("\"ESZ6\"") && written.contains("\"NQZ6\""), written);
  }

  private JMenuItem menu(String text) {
    return StartedProgram.menu(frame, text);
  }

  /** P8 with enable_bsg=1: screenshot.png rewritten each second while a chart is open, which opens without an uncaught exception. */
  @Test
  void cqgDesktopScreenshots(@TempDir Path dir) throws Exception {
    BridgeLoader.initBridge(false);
    AppSettings.setGeneral("enable_bsg", "1");
    Features.allowLive = true; // as the passed activation check leaves it
    String userDir = BuildInfo.userDir;
    BuildInfo.userDir = dir.toString();
    File shot = dir.resolve("screenshot.png").toFile();
    List<Throwable> thrown = new CopyOnWriteArrayList<>();
    Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
    Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.add(e));
    try {
      run((ProviderListener) Main.createTrader("cqg", ""), app -> new CqgBookMapFrame(app), false, "", "S1");
      waitFor("ready", frame.instruments.get("ESZ6").label::isEnabled);
      SwingUtilities.invokeAndWait(frame.instruments.get("ESZ6").label::doClick); // the chart opens
      waitFor("screenshot", shot::exists);
      long first = shot.lastModified();
      waitFor("screenshot rewritten", () -> shot.lastModified() != first);
    } finally {
      model.fini(); // closes the chart: no more screenshots once the user folder is put back
      model = null;
      Thread.setDefaultUncaughtExceptionHandler(handler);
      AppSettings.removeGeneral("enable_bsg");
      BuildInfo.userDir = userDir;
    }
    assertEquals(List.of(), thrown);
  }

  @Test
  void s5WithItsAccountWindow() throws Exception {
    BridgeLoader.initBridge(false);
    Book_Trader_S5 s5 = new Book_Trader_S5();
    run(s5, app -> new S5Window(s5), true, "", "S1");
    assertTrue(StandInProvider.subscribed.contains("ESZ6 S5 FUTURE"), StandInProvider.subscribed::toString);
    EventRouter router = (EventRouter) s5.view;
    assertEquals("SIM-1", router.account.getNumber());
    SwingUtilities.invokeAndWait(frame::reloadConfig);
    Window accountWindow = null;
    for (Window w : Window.getWindows()) {
      if (w != frame && w instanceof javax.swing.JFrame && w.isShowing()) {
        accountWindow = w;
      }
    }
    assertNotNull(accountWindow, "account window");
    SwingUtilities.invokeAndWait(accountWindow::dispose);
  }

  @Test
  void ninjaWithInstrumentsPushedByTheHost() throws Exception {
    BridgeLoader.initBridge(true);
    Book_Trader_Ninja nt = new Book_Trader_Ninja("Sim101");
    model = nt;
    SwingUtilities.invokeAndWait(() -> (frame = new NinjaTraderWindow(nt)).setVisible(true)); // as LaunchTask shows it
    for (String key : new String[] {"ES 12-26", "NQ 12-26"}) {
      waitFor(key + " depth and trades", () -> {
        OrderManager instr = nt.getInstrument(key);
        return instr != null && instr.lastTick.bidPrice > 0 && instr.lastTick.price > 0;
      });
    }
    trade(nt, "ES 12-26", "S1");
  }

  @Test
  void cqgWeb() throws Exception {
    WebApiServer server = StartedProgram.cqgStandIn();
    try {
      // chain order ids are base32: the first is "B"
      run(new Book_Trader_CQG(false), app -> new CqgBookMapFrame(app), true, "", "B");
    } finally {
      model.fini(); // before the server goes, which the client would keep reconnecting to
      model = null;
      StartedProgram.stop(server);
    }
  }
}
