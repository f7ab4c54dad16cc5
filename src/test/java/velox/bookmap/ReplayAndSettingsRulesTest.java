/*
 * Tests drive the replay model, the ITCH CSV reader, the feed converter, the note reader, the
 * settings singleton and the symbol overrides directly, then assert the books, orders, files and
 * messages they leave. Replay tests build their model through open, which stores the window in a
 * field so the @AfterEach can close it. closingMessages runs a step while a polling thread records
 * and disposes option-pane dialogs, so steps that show modal messages can return. The settings
 * test swaps the singleton and the config file through reflection and restores both in its finally
 * block.
 */
package velox.bookmap;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.File;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

import velox.config.beans.ChartSettings;
import velox.config.beans.Subscription;
import velox.opengl.painter.data.Note;
import velox.recorder.DataRecorder;

/**
 * Rules and error paths under the replay, recorder, conversion, notes import and settings jobs
 * (P3, P5, P18, P24, P25, P16); the jobs themselves are in FeedReplayJobTest and MainWindowTest.
 */
class ReplayAndSettingsRulesTest {
  /**
   * A fresh JUnit directory per test, so recordings, CSVs, converted outputs and workspaces never
   * meet across tests.
   */
  @TempDir
  Path dir;
  /**
   * Set by open and passed to closeReplay after each test; in tests that never call open it is
   * still null when passed.
   */
  ReplayWindow window;

  @AfterEach
  void close() throws Exception {
    StartedProgram.closeReplay(window);
  }

  /** A replay model (one simulator per run: the previous one is forgotten) shown in its window. */
  private <T extends FeedReplay> T open(java.util.concurrent.Callable<T> model) throws Exception {
    // Forgetting first means model.call() builds a new simulator rather than reusing the previous
    // run's.
    StartedProgram.forgetModel();
    T replay = model.call();
    // The second open in a test overwrites this field, which is why the first test disposes its
    // earlier window by hand.
    window = StartedProgram.replayWindow(replay);
    return replay;
  }

  /** Runs the step, closing (and collecting the text of) the message dialogs it shows. */
  private static List<String> closingMessages(Executable step) throws Throwable {
    // Written by the closer thread and read by the caller once the step is done.
    List<String> seen = new CopyOnWriteArrayList<>();
    Thread closer = new Thread(() -> {
      while (!Thread.currentThread().isInterrupted()) {
        try {
          for (Window w : Window.getWindows()) {
            // Only a dialog whose first content component is a JOptionPane counts; any other
            // dialog stays open.
            if (w instanceof JDialog d && d.isShowing() && d.getContentPane().getComponentCount() > 0
                && d.getContentPane().getComponent(0) instanceof JOptionPane p) {
              seen.add(String.valueOf(p.getMessage()));
              // Disposing on the event thread and waiting for it means the dialog is no longer
              // showing at the next scan, so each message is recorded once.
              SwingUtilities.invokeAndWait(d::dispose);
            }
          }
          Thread.sleep(50);
        } catch (Exception e) {
          // Any exception, including the InterruptedException from sleep or invokeAndWait after
          // interrupt, ends the thread.
          return;
        }
      }
    });
    closer.start();
    try {
      step.execute();
    } finally {
      // Stopping the thread in finally means it also ends when the step throws; join waits up to 2
      // s so nothing is added after seen is returned.
      closer.interrupt();
      closer.join(2000);
    }
    return seen;
  }

  /** Recorded order records replay as the order's life; records before their time or instrument are dropped. */
  @Test
  void replayAppliesRecordedOrderLifeAndDropsRecordsItCannotPlace() throws Throwable {
    File file = dir.resolve("feed_orders.txt").toFile();
    // Lines written here are read back as text and fed to replayRecord one by one.
    DataRecorder recorder = StartedProgram.plainRecorder(file); // behind the recorder licence
    FeedReplay live = open(FeedReplay::new);
    live.recorder = recorder;
    // The chained assignment sets both flags to true.
    BuildInfo.ninjaRecording = BuildInfo.recordOrders = true;
    // The record at the replay stage reuses id 7 and the tick size 0.25 given here.
    OrderManager es = new OrderManager("ESZ6", 7, "CME", "FUT", "ESZ6");
    es.tickValue = 0.25;
    live.recordInstrument("IQFeed", es, 1.0);
    // ord1: buy 5 at 3999.0, moved to 3998.5 with size 4, one executed at 3998.5, then cancelled;
    // the assertions below check each of these.
    live.recordNewOrder(NanoClock.currentNanos(), "ord1", "ESZ6", true, 3999.0, 5);
    live.recordUpdateOrder(NanoClock.currentNanos(), "ord1", 3998.5, 4);
    live.recordExecution(NanoClock.currentNanos(), "ord1", 3998.5, 1);
    live.recordCancelOrder(NanoClock.currentNanos(), "ord1");
    live.recordNewOrder(NanoClock.currentNanos(), "ord2", "ESZ6", false, 4001.0, 2);
    live.recordFill(NanoClock.currentNanos(), "ord2");
    es.lastTick.price = 4000.5;
    es.lastTick.tradeSize = 3;
    // The assertion that lastTick.price is not 4000.5 shows this record does not set the last
    // trade.
    live.recordTrade(es, 1, 5); // a trade record whose action is not 0
    live.closeRecorder();
    List<String> lines = Files.readAllLines(file.toPath());
    SwingUtilities.invokeAndWait(window::dispose);

    FeedReplay replay = open(FeedReplay::new);
    FeedReplay.profilingMode = true;
    replay.replaying = true;
    BuildInfo.debug = true;
    // With no time seen yet the record is dropped, so ESZ6 stays unknown.
    replay.replayRecord("c,0,7,CME,ESZ6,FUT,0.25,1.0", null); // no time yet: skipped
    assertNull(replay.getInstrument("ESZ6"));
    // The millisecond value comes back unchanged from currentTime3; the trade for id 7 comes
    // before any instrument 7 exists.
    replay.replayRecord("T,1700000000000,7,4000.0,1,1,0", null); // milliseconds; trade before its instrument
    assertEquals(1700000000000L, replay.currentTime3());
    for (String line : lines) {
      replay.replayRecord(line, null);
    }
    OrderManager sheet = replay.getInstrument("ESZ6");
    // orderIds maps the recorded text ids to the numeric keys of ordersById.
    Order2 first = sheet.ordersById.get(replay.orderIds.findId("ord1"));
    assertEquals(3998.5, first.limitPrice);
    assertEquals(1, first.fills.size());
    // The fill's weight field holds its price, 3998.5.
    assertEquals(3998.5, first.fills.get(0).weight);
    assertEquals(OrderStatus.CANCELLED, first.state);
    // Size is 0 after the cancel, though 3 of the 4 were still open.
    assertEquals(0, first.size);
    assertTrue(sheet.orderIndex.getById(first.id).isCancelled);
    Order2 second = sheet.ordersById.get(replay.orderIds.findId("ord2"));
    assertEquals(OrderStatus.FILLED, second.state);
    OrderHistory secondHistory = sheet.orderIndex.getById(second.id);
    assertFalse(secondHistory.isActive || secondHistory.isCancelled);
    assertNotEquals(4000.5, sheet.lastTick.price);

    BuildInfo.debug = false; // order records are replayed in debug builds only
    // With debug off this new order for ord3 is ignored, so ordersById keeps its two orders.
    replay.replayRecord("S," + NanoClock.currentNanos() + ",ord3,ESZ6,1,3990.0,1", null);
    assertEquals(2, sheet.ordersById.size());
    replay.replayRecord("z," + NanoClock.currentNanos() + ",7", null); // unknown tag: logged only
    // Replacing the instrument gives a new OrderManager whose order map starts empty.
    replay.replayRecord(lines.get(1), null); // the instrument defined again replaces the old one
    assertNotSame(sheet, replay.getInstrument("ESZ6"));
    assertTrue(replay.getInstrument("ESZ6").ordersById.isEmpty());
  }

  /** ITCH rows: partial cancels, only top-of-book changes emitted, unknown orders and types skipped, a blank line ends. */
  @Test
  void itchRowsKeepTheBookAndEmitOnlyTopChanges() throws Exception {
    Path csv = dir.resolve("ITCH2.csv");
    // Row 1 adds a 300 bid at 1000000, asserted below as price 100.0 and level 10000; row 3
    // cancels 100 of it, leaving 200; row 6 cancels more than order 2 holds, emptying its level;
    // order 9 and type Q are skipped; the blank line ends reading before row 7's offer.
    Files.write(csv, List.of("time,type,order,side,shares,price",
        "1,A,1,B,300,1000000", "2,A,2,B,100,999900", "3,X,1,B,100,1000000", "4,E,9,B,10,1000000",
        "5,Q,1,B,10,1000000", "6,X,2,B,500,999900", "", "7,A,3,S,50,1000100"));
    CsvFeedOpener replay = open(CsvFeedOpener::new);
    replay.file = csv.toFile();
    replay.readFeed();
    TpitchBook book = (TpitchBook) replay.getInstrument("ITCH2");
    assertEquals(100.0, book.lastTick.price, 1e-9);
    assertEquals(200, book.lastTick.tradeSize);
    // Only time 1 is a key of levelsByTime.
    assertEquals(Set.of(1L), book.levelsByTime.keySet());
    // An empty task is submitted and awaited for up to 5 s before tradeStats is read.
    BookMapController.executor.submit(() -> { }).get(5, TimeUnit.SECONDS);
    LevelOrder best = book.tradeStats.getLevel(true, 0);
    assertEquals(10000, best.price);
    assertEquals(200, best.quantity);
    assertNull(book.tradeStats.getLevel(true, 1)); // the emptied level left the book
    assertNull(book.tradeStats.getLevel(false, 0)); // the row after the blank line was not read
  }

  /** Cancelling the converter mid-file deletes that file's output and converts no further file. */
  @Test
  void cancelledConversionLeavesNoPartialOutput() throws Exception {
    Path a = dir.resolve("feed_a.txt");
    Path b = dir.resolve("feed_b.txt");
    // feed_a has two records after its header line; feed_b has only the header line.
    Files.write(a, List.of("f,1,-1,IQFeed", "b,2,7,4000.25,11", "a,3,7,4000.5,12"));
    Files.write(b, List.of("f,1,-1,IQFeed"));
    // The system property is set while the dialog's own recordUnencrypted is false.
    System.setProperty("record_unencrypted", "1");
    FeedConverterDialog dialog = new FeedConverterDialog(null, true);
    dialog.selectedFiles = new File[] {a.toFile(), b.toFile()};
    dialog.recordUnencrypted = false;
    // The first progress change disposes the dialog, which acts as Cancel.
    dialog.progressBar.addChangeListener(e -> dialog.dispose()); // Cancel as soon as progress shows
    // run is called on the test thread, so the whole conversion ends before the checks.
    new ConversionTask(dialog).run();
    assertFalse(Files.exists(dir.resolve("feed_a.bmf")));
    assertFalse(Files.exists(dir.resolve("feed_b.bmf")));
  }

  /** Note rows: six header fields, rows cut to six cells, cells parsed by column, symbol and a readable row required. */
  @Test
  void noteFileRowsAreCheckedCellByCell() throws Exception {
    String header = "Symbol,Price Level,Note,Foreground,Background,Alignment\n";
    List<Object[]> notes = new ArrayList<>();
    NoteListener into = (symbol, note) -> notes.add(new Object[] {symbol, note});
    // The seventh cell "extra" is cut off; 100.5 at tick 0.25 becomes price 402 (100.5 / 0.25);
    // the text keeps its spaces; the empty background cell gives the default colour.
    new NoteReader(new StringReader(header + "ES,100.5, Wall ,#FF0000,,right,extra\n"), 0.25).read(",", into);
    Note note = (Note) notes.get(0)[1];
    assertEquals("ES", notes.get(0)[0]);
    assertEquals(402, note.price);
    assertEquals(" Wall ", note.note);
    assertEquals(java.awt.Color.RED, note.textColor);
    assertEquals(new Note().backgroundColor, note.backgroundColor);
    assertEquals(velox.opengl.painter.data.Alignment.right, note.alignment);

    // Each case pairs input with a fragment the exception message must contain: too few headers,
    // an unknown alignment, an empty symbol, a blank row.
    for (String[] bad : new String[][] {{"Symbol,Price,Note\nES,1,a\n", "Imbalance count of headers."},
        {header + "ES,1,a,#FFFFFF,#000000,middle\n", "Cannot parse value: \"middle\" as Text_Alignmen"},
        {header + ",1,a,#FFFFFF,#000000,left\n", "Mandatoty data not specified"},
        {header + "ES,1,a,#FFFFFF,#000000,left\n \nES,2,b,#FFFFFF,#000000,left\n", "Empty data content"}}) {
      ImportException e = assertThrows(ImportException.class,
          () -> new NoteReader(new StringReader(bad[0]), 1).read(",", into));
      assertTrue(e.getMessage().contains(bad[1]), e.getMessage());
    }
    // One note from the first read and one from the row before the blank line; the other three
    // cases throw before delivering any.
    assertEquals(2, notes.size()); // the row before the blank line was delivered
  }

  /** bookmap_config.json that is corrupt or blank gives the defaults; workspaces keep chart settings and merge subscriptions. */
  @Test
  void settingsFallBackToDefaultsAndWorkspacesRoundTrip() throws Throwable {
    Field configField = AppSettings2.class.getDeclaredField("configFile");
    Field instance = AppSettings2.class.getDeclaredField("instance");
    configField.setAccessible(true);
    instance.setAccessible(true);
    Path config = ((File) configField.get(null)).toPath();
    // Null marks a file that did not exist, so finally deletes it rather than writing it back.
    byte[] saved = Files.exists(config) ? Files.readAllBytes(config) : null;
    Object before = instance.get(null);
    try {
      // A truncated JSON document and a whitespace-only one.
      for (String bad : List.of("{\"settings\": {\"general\": [1,", " \n ")) {
        Files.writeString(config, bad);
        // Clearing the singleton makes getInstance read the file again.
        instance.set(null, null);
        AppSettings2 settings = AppSettings2.getInstance();
        assertTrue(settings.generalSettings.getSettings().getGeneral().isEmpty());
        assertNotNull(settings.generalSettings.getSettings().getLastUsedChartSettings());
      }
      AppSettings2 settings = AppSettings2.getInstance();
      settings.loadWorkspace(null);
      ChartSettings chart = new ChartSettings();
      chart.setSymbol("ES");
      chart.setVisible(true);
      settings.updateChartSettings(chart);
      settings.workspaceSettings.getSettings().getSubscriptions().addAll(List.of(sub("B"), sub("C")));
      File workspace = dir.resolve("day.replay_bmw").toFile();
      settings.saveWorkspace(workspace);
      // The target's folder is the workspace file itself, so this save fails and workspaceFile
      // stays on the first file.
      settings.saveWorkspace(new File(workspace, "day.replay_bmw")); // fails: its folder is a file
      assertEquals(workspace, settings.workspaceFile);
      settings.saveGeneralSettings();
      String general = Files.readString(config);
      String ws = Files.readString(workspace.toPath());
      // The general file keeps the ES symbol but not visibility or subscriptions; the workspace
      // keeps visibility but not lastUsed.
      assertTrue(general.contains("\"ES\"") && !general.contains("\"visible\"") && !general.contains("\"subscriptions\""));
      assertTrue(ws.contains("\"visible\": true") && !ws.contains("\"lastUsed\""));

      settings.workspaceSettings.getSettings().getSubscriptions().clear();
      settings.workspaceSettings.getSettings().getSubscriptions().addAll(List.of(sub("A"), sub("B")));
      settings.workspaceSettings.getSettings().getChartsSettings().clear();
      settings.loadWorkspace(workspace.getPath());
      // Loading merges: the file's B and C come first, then the in-memory A, and the duplicate B
      // appears once.
      assertEquals(List.of("B", "C", "A"), aliases(settings));
      assertTrue(settings.findChartSettings("ES", true).isVisible());
      // An unknown symbol still yields settings carrying that symbol.
      assertEquals("NQ", settings.getChartSettings("NQ").getSymbol());

      // The failed load below must raise changeCount by exactly one.
      long loads = settings.changeCount;
      List<String> messages = closingMessages(() -> settings.loadWorkspace(dir.resolve("gone.replay_bmw").toString()));
      assertTrue(messages.get(0).startsWith("Workspace does not exist: "), messages.toString());
      // A missing workspace switches to an untitled one, drops the ES chart settings and keeps the
      // subscriptions.
      assertTrue(settings.workspaceFile.getName().contains("untitled-"));
      assertNull(settings.findChartSettings("ES", true));
      assertEquals(List.of("B", "C", "A"), aliases(settings));
      assertEquals(loads + 1, settings.changeCount);
    } finally {
      if (saved == null) {
        Files.deleteIfExists(config);
      } else {
        Files.write(config, saved);
      }
      instance.set(null, before);
    }
  }

  private static Subscription sub(String alias) {
    Subscription s = new Subscription();
    s.setAlias(alias);
    return s;
  }

  private static List<String> aliases(AppSettings2 settings) {
    return settings.workspaceSettings.getSettings().getSubscriptions().stream().map(Subscription::getAlias)
        .collect(Collectors.toList());
  }

  /** SymbolsSpecOverride.txt (read at start): blank lines skipped; one bad line reports its line and drops every override. */
  @Test
  void symbolOverridesAreAllOrNothing() throws Throwable {
    // A relative path resolves against the working directory; the first assertion keeps the test
    // from overwriting an existing file.
    Path file = Path.of("SymbolsSpecOverride.txt"); // the working directory, as Main reads it
    assertFalse(Files.exists(file));
    try {
      // A space after the comma is accepted and the blank line is skipped.
      Files.write(file, List.of("ES, 0.25", "", "NQ,0.5"));
      SymbolSpecOverrides.load();
      assertEquals(0.5, SymbolSpecOverrides.getOverride("NQ"));
      Files.write(file, List.of("ES,0.25", "", "NQ,0.5,1"));
      List<String> messages = closingMessages(SymbolSpecOverrides::load);
      assertTrue(messages.get(0).endsWith("Error in line 3"), messages.toString());
      assertFalse(SymbolSpecOverrides.hasOverride("ES") || SymbolSpecOverrides.hasOverride("NQ"));
    } finally {
      Files.deleteIfExists(file);
    }
  }
}
