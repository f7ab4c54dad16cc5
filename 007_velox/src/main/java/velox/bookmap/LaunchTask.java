/*
 * Starts a session for one connection mode. It builds the model with Main.createTrader, wraps it
 * in the window class that matches the mode string, and stores that window as the Main session. It
 * then shows the window and starts a background update check.
 */
package velox.bookmap;

import javax.swing.JOptionPane;

import velox.ib.Book_Trader_CQG;
import velox.ib.Book_Trader_Ninja;
import velox.ib.Book_Trader_S5;
import velox.ib.Main;

public final class LaunchTask implements Runnable {
  private String mode;
  private String source;

  public LaunchTask(String mode, String source) {
    this.mode = mode;
    this.source = source;
  }

  @Override
  public final void run() {
    // The casts below assume that createTrader returned the model type that matches the mode. If
    // it did not, a ClassCastException is thrown.
    AppModel book = Main.createTrader(mode, source);
    if (mode.equals("realtime")) {
      Main.setSession(new IbBookMapFrame((IbBrokerAdapter) book));
    } else if (mode.equals("replay")) {
      // Replay picks its window by the feed name: the Nanotick feed gets the per-instrument replay
      // window, and every other feed gets the plain one.
      if (Main.getFeedName().equals("Nanotick")) {
        Main.setSession(new ReplayInstrumentWindow((FeedReplay) book));
      } else {
        Main.setSession(new ReplayWindow((FeedReplay) book));
      }
    } else if (mode.equals("tt")) {
      Main.setSession(new TTWindow((TtAdapter) book));
    } else if (mode.equals("ta")) {
      Main.setSession(new TransActWindow((TaAdapter) book));
    } else if (mode.equals("oec")) {
      Main.setSession(new S5Window((Book_Trader_S5) book));
    } else if (mode.equals("cqg")) {
      Main.setSession(new CqgBookMapFrame((Book_Trader_CQG) book));
    } else if (mode.equals("cqg_web")) {
      Main.setSession(new CqgBookMapFrame((Book_Trader_CQG) book));
    } else if (mode.equals("ninja")) {
      Main.setSession(new NinjaTraderWindow((Book_Trader_Ninja) book));
    } else if (mode.equals("iqfeed")) {
      Main.setSession(new IqFeedBookMapFrame((IqFeedProvider) book));
    } else if (mode.equals("rithmic")) {
      Main.setSession(new RithmicWindow((RithmicBookFeed) book));
    } else if (mode.equals("rand")) {
      Main.setSession(new RandomFeedWindow((RandomStrategy) book));
    }

    // These calls read the session just set above. A mode that matches no branch leaves whatever
    // session Main already held.
    CrashHandler.setShutdownTarget(Main.getSession());
    JOptionPane.setRootFrame(Main.getSession());
    Main.getSession().setVisible(true);

    Logger2.info("PLATFORM", BookMapFrame.getPlatformName());

    // The update check runs on its own thread, named "Updates", so that this method returns
    // without waiting for it.
    new Thread(new UpdatesTask(this, book), "Updates").start();
    // The getting-started screen is shown only while the setting getting_started_shown is absent.
    if (AppSettings.getGeneral2("getting_started_shown") == null) {
        BookMapFrame.showGettingStartedOnStartup(); }
  }
}
