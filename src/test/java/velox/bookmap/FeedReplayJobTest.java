package velox.bookmap;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import biz.norvomex.cme.md.handler.BooksMaintenanceOptions;
import biz.norvomex.cme.md.handler.CmeMdHandlerJobsTest;
import biz.norvomex.cme.md.handler.HandlerState;
import biz.norvomex.cme.md.handler.LicenseException;
import biz.norvomex.cme.md.handler.ReplayOptions;
import velox.recorder.DataRecorder;
import velox.recorder.DataRecorderConfiguration;
import velox.recorder.Tags;

/** Jobs P3, P24, P25 (recorded-feed replay, recording, conversion) and P5, P6 (CSV and Nanotick openers). */
class FeedReplayJobTest {
  /**
   * Keeps the original directory so that close can restore it after a test points the opener at
   * its temp folder.
   */
  static final String NANOTICK_HOME = NanotickFeedOpener.nanotickDir;
  @TempDir
  Path dir;
  ReplayWindow window;

  @AfterEach
  void close() throws Exception {
    Features.allowPlaintextReplay = false;
    NanotickFeedOpener.nanotickDir = NANOTICK_HOME;
    // Resets the static switches before closing, so the next test starts with plaintext replay off
    // and the original directory.
    StartedProgram.closeReplay(window);
  }

  private <T extends FeedReplay> T withWindow(T replay) throws Exception {
    window = StartedProgram.replayWindow(replay);
    return replay;
  }

  /** One simulator per program run (OrderBook2 asserts it): forget the previous model's. */
  private static <T> T fresh(java.util.concurrent.Callable<T> model) throws Exception {
    StartedProgram.forgetModel();
    return model.call();
  }

  /** Waits until the chart model has applied every queued book event. */
  private static void flushBooks() throws Exception {
    // The get call throws TimeoutException after 5 s, which fails the test.
    BookMapController.executor.submit(() -> { }).get(5, TimeUnit.SECONDS);
  }

  @Test
  void recorderRefusesWithoutLicence() throws Exception {
    DataRecorderConfiguration config = new DataRecorderConfiguration();
    config.file = dir.resolve("feed.bmf").toFile();
    config.dataSource = "IQFeed";
    config.licenseKey = "KEY";
    config.licenseHash = ConfigLookup.lookupConfig(config.licenseKey);
    // The recorder must refuse before it creates its output file, as the next check shows.
    assertThrows(velox.recorder.LicenseException.class, () -> new DataRecorder().init(0, config));
    assertFalse(config.file.exists());
  }

  /** Behind the recorder licence and the replay's first-line marker (both hidden). */
  @Test
  void recordedFeedReplaysIntoWindow() throws Exception {
    File file = dir.resolve("feed_test.txt").toFile();
    DataRecorder recorder = StartedProgram.plainRecorder(file);

    FeedReplay live = fresh(FeedReplay::new);
    live.recorder = recorder;
    BuildInfo.ninjaRecording = true;
    BuildInfo.recordOrders = true;
    OrderManager es = new OrderManager("ESZ6", 7, "CME", "FUT", "ESZ6");
    es.tickValue = 0.25;
    live.recordInstrument("IQFeed", es, 1.0);
    es.lastTick.bidPrice = 4000.25;
    es.lastTick.bidSize = 11;
    es.lastTick.askPrice = 4000.5;
    es.lastTick.askSize = 12;
    live.recordBid(es);
    live.recordAsk(es);
    live.recordOrder(es, 0, 0, Tags.BID, 4000.0, 30);
    live.recordDepth(es, false, 4001.0, 40);
    // Writes one record straight through the recorder; the 60 expected at 4001.75 below comes from
    // it.
    recorder.a(NanoClock.currentNanos(), 7, false, new int[] {16006, 16007}, new int[] {50, 60});
    es.lastTick.price = 4000.5;
    es.lastTick.tradeSize = 3;
    live.recordTrade(es, 1, 0);
    live.recordNewOrder(NanoClock.currentNanos(), "ord1", "ESZ6", true, 3999.0, 2);
    live.closeRecorder();

    FeedReplay replay = withWindow(fresh(FeedReplay::new));
    FeedReplay.profilingMode = true;
    // Records are fed one line at a time through replayRecord here, instead of being read from the
    // file.
    replay.replaying = true; // as readFeed sets it before its loop
    BuildInfo.debug = true;
    List<String> lines = Files.readAllLines(file.toPath());
    assertEquals(9, lines.size());
    for (String line : lines) {
      replay.replayRecord(line, null);
    }
    OrderManager sheet = replay.getInstrument("ESZ6");
    assertNotNull(sheet);
    assertEquals(4000.25, sheet.lastTick.bidPrice);
    assertEquals(4000.5, sheet.lastTick.askPrice);
    assertEquals(4000.5, sheet.lastTick.price);
    assertEquals(3, sheet.lastTick.tradeSize);
    // The single entry is the "ord1" order recorded above.
    assertEquals(1, sheet.ordersById.size());
    flushBooks();
    // Book updates are applied on the controller's executor, so they are only read after
    // flushBooks.
    assertEquals(30, sheet.tradeStats.getVolumeAt(4000.0));
    assertEquals(40, sheet.tradeStats.getVolumeAt(4001.0));
    assertEquals(60, sheet.tradeStats.getVolumeAt(4001.75));
    SwingUtilities.invokeAndWait(() -> { });
    assertTrue(window.instruments.containsKey("ESZ6"));

    // replay controls: faster doubles the speed, slower halves it
    SwingUtilities.invokeAndWait(() -> window.setConnected(true));
    // Two doublings and one halving: a speed of 1 becomes 2, then 4, then 2.
    SwingUtilities.invokeAndWait(() -> {
      replay.reconnect();
      replay.reconnect();
      replay.onDisconnect();
    });
    assertEquals(2.0, replay.speed);
  }

  @Test
  void conversionCopiesPlainTextAndRefusesEncrypted() throws Exception {
    Path in = dir.resolve("feed_1.bmf");
    Files.write(in, List.of("f,1,-1,IQFeed", "b,2,7,4000.25,11"));
    Features.allowPlaintextReplay = true;
    FeedConverterDialog dialog = new FeedConverterDialog(null, true);
    dialog.selectedFiles = new File[] {in.toFile()};
    dialog.recordUnencrypted = true;
    // Both the dialog field and the system property ask for plaintext output.
    System.setProperty("record_unencrypted", "1");
    new ConversionTask(dialog).run();
    assertEquals(Files.readAllLines(in), Files.readAllLines(dir.resolve("feed_1.bmf.txt")));

    // The second pass has the dialog field and the property off; the .txt output of the first pass
    // is the input.
    System.clearProperty("record_unencrypted");
    dialog.recordUnencrypted = false;
    dialog.selectedFiles = new File[] {dir.resolve("feed_1.bmf.txt").toFile()};
    new ConversionTask(dialog).run();
    assertFalse(Files.exists(dir.resolve("feed_1.bmf.bmf")));
    SwingUtilities.invokeAndWait(dialog::dispose);
  }

  @Test
  void csvFeedReplays() throws Exception {
    Path csv = dir.resolve("ITCH1.csv");
    // Prices are scaled integers: 1000000 reads as 100.0 and 1001000 as 100.1. At 100.0, order 101
    // keeps 300 − 50 = 250 and order 103 is deleted; the E row gives the last trade of 50.
    Files.write(csv, List.of("time,type,order,side,shares,price",
        "1,A,101,B,300,1000000", "2,A,102,S,200,1001000", "3,A,103,B,100,1000000",
        "4,D,103,B,0,1000000", "5,E,101,B,50,1000000"));
    CsvFeedOpener replay = withWindow(fresh(CsvFeedOpener::new));
    replay.file = csv.toFile();
    replay.readFeed();
    OrderManager book = replay.getInstrument("ITCH1");
    assertNotNull(book);
    assertEquals(100.0, book.lastTick.price, 1e-9);
    assertEquals(50, book.lastTick.tradeSize);
    flushBooks();
    assertEquals(250, book.tradeStats.getVolumeAt(100.0));
    assertEquals(200, book.tradeStats.getVolumeAt(100.1));
  }

  @Test
  void nanotickStopsAtHandlerLicence() throws Exception {
    Path config = dir.resolve("session.cfg");
    // No handler licence is set up in this test, so open throws.
    Files.write(config, List.of("channelId=310,"));
    NanotickFeedOpener opener = fresh(NanotickFeedOpener::new);
    assertThrows(LicenseException.class, () -> opener.open(config.toString()));
  }

  /** Behind the handler's licences: its LogPlayer replays a packet log through OrderBookListener into the window. */
  @Test
  void nanotickLogReplaysIntoWindow() throws Exception {
    NanotickFeedOpener opener = withWindow(fresh(NanotickFeedOpener::new));
    opener.window = window; // as setFrame sets it before its file dialog
    // Makes the opener read its files from the temp folder.
    NanotickFeedOpener.nanotickDir = dir.toString();
    Files.copy(getClass().getResourceAsStream("/templates_FixBinary.xml"), dir.resolve("templates_FixBinary.xml"));
    Path log = CmeMdHandlerJobsTest.writeLog(dir);
    Files.write(dir.resolve("session.cfg"), List.of("channelId=1,"));
    MdSessionConfig session = new MdSessionConfig(dir.resolve("session.cfg").toString(), opener);
    session.handler = CmeMdHandlerJobsTest.constructed(session.channelId);
    opener.start(session); // registers OrderBookListener; the handler's replay start stops at the SBE licence
    CountDownLatch held = new CountDownLatch(1); // the replay's end (fini) runs on the event thread: hold it till checked
    SwingUtilities.invokeLater(() -> { try { held.await(10, TimeUnit.SECONDS); } catch (InterruptedException e) { } });
    CmeMdHandlerJobsTest.startReplay(session.handler, new ReplayOptions(List.of(log.toString()), 0),
        BooksMaintenanceOptions.REGULAR_BOOKS_ONLY);
    // Polls every 50 ms, for up to 10 s, until the handler stops.
    for (int i = 0; i < 200 && session.handler.getState() != HandlerState.STOPPED; i++) {
      Thread.sleep(50);
    }

    OrderManager es = opener.getInstrument("ESZ6");
    assertEquals(5.0, es.tickSize); // the definition's UnitOfMeasureQty
    assertEquals(425000.0, es.lastTick.price);
    assertEquals(2, es.lastTick.tradeSize);
    flushBooks();
    assertEquals(7, es.tradeStats.getVolumeAt(425025.0));
    assertTrue(((ReplayInstrumentWindow) window).addDialog.exchangeModel.items.contains("XCME"));
    // Releases the event thread, so the replay's end can run after the checks.
    held.countDown();
  }
}
