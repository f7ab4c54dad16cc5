/*
 * Replays a recorded feed file: the user picks a file, a background thread reads it line by line,
 * and each comma-separated record is dispatched on its first character to create instruments,
 * update quotes, depth and trades, or, in debug builds, replay order events. Record timestamps are
 * paced against an ElapsedClock, so currentTime only advances as the clock does, unless profiling
 * mode is on. The replaying flag is shared between the reader thread and callers of fini and
 * onConnect, which clear it to end the read loop. The speed field is doubled by reconnect and
 * halved by onDisconnect, and each change is reported to the host. When the nonstop setting is
 * "1", the replay restarts at end of file and reopens charts for the symbols that were visible.
 */
package velox.bookmap;

import java.awt.FileDialog;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.UUID;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import velox.common.Utils;
import velox.ib.Book_Trader_Ninja;
import velox.recorder.Tags;

/**
 * Replays a recorded feed file.
 */
public class FeedReplay extends AbstractBookMap {
  /**
   * File replay speed
   */
  public double speed = 1.0f;

  /**
   * Maximal file replay speed. 128 by default, 2^31-1 if quant is allowed,
   * overridden by the max_replay_speed setting.
   */
  private double max_replay_speed = 128.0;

  /** Feed file path chosen in the file dialog */
  private String fileName = null;

  /** Sentinel for replay loop interruption */
  protected boolean replaying = false;

  /**
   * Set by connect and fini, and cleared by disconnect and at the start of readFeed; volatile so a
   * write made on one thread is seen by the others.
   */
  private volatile boolean paused = false;

  /** A time pointer which is moved during replay */
  long currentTime = 0;

  /** Level 2 feed type. */
  private String feedType = "";

  /**
   * When set, replayRecord jumps currentTime straight to each record's timestamp without waiting
   * on the clock; static, so each constructor overwrites it for all instances.
   */
  protected static boolean profilingMode = false;

  /**
   * When set, readFeed creates an UpdateStatistics that counts trades, best bid/ask updates and
   * depth updates per symbol, and prints a summary at end of file.
   */
  private static boolean statisticsMode = false;

  /**
   * Created on the first record that has a nonzero timestamp and null before that, which is why
   * onConnect checks it before stopping it.
   */
  protected ElapsedClock timeSync = null;

  /**
   * in nonstop mode symbols of currently open charts which are reopened when the replay restarts.
   */
  private HashSet<String> nonstopSymbols = new HashSet<String>();

  /**
   * Constructs the replay and reads its settings.
   */
  public FeedReplay() {
    // Integer.MAX_VALUE becomes the cap; a max_replay_speed setting read next overrides either
    // value, and a non-numeric setting makes parseDouble throw out of the constructor.
    if (Features.allowQuant || ReplayLimits.unlimited) {
      max_replay_speed = Integer.MAX_VALUE;
    }
    // allow higher max replay speed
    String value;
    if ((value = AppSettings.getGeneral2("max_replay_speed")) != null) {
      max_replay_speed = Double.parseDouble(value);
    }
    // Only the exact value "1" turns a mode on; a missing setting or any other value turns it off.
    profilingMode = "1".equals(AppSettings.getGeneral2("profiling_mode"));
    statisticsMode = "1".equals(AppSettings.getGeneral2("statistics_mode"));
  }

  /**
   * Updates are always accepted.
   * 
   * @param maxSize ignored.
   * @return true.
   */
  @Override
  public final boolean accepts(final double maxSize) {
    return true;
  }

  /**
   * @return the paused flag
   */
  @Override
  public final boolean isLive() {
    // Returns the paused flag, which is true after connect or fini and false after disconnect or
    // once readFeed starts.
    return this.paused;
  }

  @Override
  public final String getFeedPrefix() {
    return "Replay";
  }

  /**
   * Requests the last available time from a feed.
   * 
   * @return # of nanoseconds since epoch
   */
  @Override
  protected final long now() {
    // Nanoseconds after the scaling in replayRecord, and 0 until the first timestamped record
    // seeds it.
    return currentTime;
  }

  /** {@inheritDoc} */
  @Override
  public void setFrame(final JFrame frame) {
    // The frame argument is not used; the dialog is parented to host and, being an AWT FileDialog,
    // is modal, so this blocks until the user closes it. On cancel getFile returns null and any
    // running replay continues untouched.
    FileDialog fileDialog = new FileDialog(host, "Select feed file...", FileDialog.LOAD);
    try {
      // The relative path is resolved against the working directory; if that fails the error is
      // logged and the dialog keeps its default directory.
      fileDialog.setDirectory(new File("..\\Feeds\\").getCanonicalPath());
      Logger2.info("feed_dir", fileDialog.getDirectory());
    } catch (IOException e) {
      Logger2.error("", e);
    }
    fileDialog.setFile((Features.allowPlaintextReplay ? ";feed_*.txt" : "") + "");

    fileDialog.setVisible(true);
    String fileName;
    if ((fileName = fileDialog.getFile()) != null) {
      // A file chosen by hand starts with an empty set, so charts from an earlier nonstop cycle
      // are not reopened.
      nonstopSymbols.clear();
      this.fileName = fileDialog.getDirectory() + File.separator + fileName;
      startReplay();
    }
  }

  /**
   * Stops any previous replay through fini, then resets currentTime so the first record of the new
   * pass seeds a fresh clock, marks the host connected and the file open, and starts a reader
   * thread running readFeed. Both setFrame and the nonstop restart in readFeed call it; in the
   * restart, onConnect has already cleared replaying, so fini skips its wait. The cast requires
   * host to be a ReplayWindow.
   */
  protected void startReplay() {
    Logger2.warn("filename: " + fileName);
    fini();
    currentTime = 0;
    host.setConnected(true);
    ((ReplayWindow) host).setFileOpen(true);
    new Thread(new ReplayRunner(this), "Feed reader").start();
  }

  /**
   * Closes feed file and terminates replay threads.
   */
  @Override
  public void fini() {
    // When a replay is running, onConnect clears replaying so the reader loop exits at its next
    // check, and the 500 ms sleep gives that thread time to leave before the instruments are
    // removed; nothing joins the thread.
    paused = true;
    if (this.replaying) { // then mute current replay
      Logger2.debug("replay fini");
      onConnect();
      try {
        Thread.sleep(500);
      } catch (Exception e) {
        Logger2.error("sleep error", e);
      }
    }
    for (String symbol : instrumentIds.names()) {
      removeInstrument(symbol);
    }
  }

  @Override
  public final void reportError(final String symbol, final Exception e) {

    // Counts errors per instrument in its buyCount field. Errors one to five are only logged, and
    // the sixth closes the quote window, removes the instrument and shows a message. An unknown
    // symbol is logged and ignored.
    Integer instrumentId = instrumentIds.findId(symbol);
    if (instrumentId == null) {
      Logger2.warn("symbol", symbol, "not found");
      return;
    }
    OrderManager instr = this.instruments.get(instrumentId);
    ++instr.buyCount;

    if (instr.buyCount > 5) {
      if (instr.quote != null) {
        try {
          instr.quote.dispose();
        } catch (Exception e1) {
          Logger2.warn("gui_critical_error(): failed to close", symbol);
        }
      }
      removeInstrument(instr.accountId);
      Logger2.error("The data of " + symbol + " is corrupt (" + instr.buyCount
          + " errors). It needs to be closed.", e);
      Utils.showMessage(host, "The data of " + symbol + " is corrupt (" + instr.buyCount
          + " errors). It needs to be closed.", 2);
      return;
    }
    Logger2.error("error #" + instr.buyCount, e);
  }

  /**
   * Pauses the replay.
   */
  @Override
  public final void connect() {
    // Sets the same paused flag that isLive reports.
    paused = true;
  }

  /**
   * Un-pauses the replay.
   */
  @Override
  public final void disconnect() {
    paused = false;
  }

  @Override
  public final void reconnect() {
    // Doubles the speed up to max_replay_speed: with the default cap of 128, the sequence is 1, 2,
    // 4 ... 128, and it then stays at 128.
    speed = Math.min(2 * speed, max_replay_speed);
    host.onDoubleEvent(speed);
  }

  @Override
  public final void onDisconnect() {
    // Halves the speed with a floor of 0.125: the sequence is 1, 0.5, 0.25, 0.125, and it then
    // stays at 0.125.
    speed = Math.max(0.5 * speed, 0.125f);
    host.onDoubleEvent(speed);
  }

  /**
   * Does nothing, because instruments come from 'c' records in the file.
   */
  @Override
  public final void subscribe(final String symbol, final String exchange,
      final String type) {
  }

  @Override
  public final void onConnect() {
    // Clearing replaying ends both the read loop and the pacing wait in replayRecord.
    this.replaying = false;
    if (timeSync != null) {
      timeSync.stop();
    }
  }

  @Override
  public final void unsubscribe(String symbol) {
    Logger2.debug("BookMap_Replay: unsubscribe unsupported");
  }

  /**
   * Runs on the reader thread. It resets feedType before reading, so a file with no 'f' record is
   * parsed by the default branches. Lines are read until end of file or until replaying is
   * cleared. Any exception thrown by a record is caught outside the loop, so it ends the whole
   * pass and the offending line is logged.
   */
  protected void readFeed() {
    replaying = true;
    feedType = "";
    paused = false;
    String line = "";
    BufferedReader in = null;

    // Null unless statisticsMode is on; replayRecord only touches stats under the same flag.
    UpdateStatistics stats = statisticsMode ? new UpdateStatistics() : null;
    boolean firstLine = true;
    try {
      in = TextFiles.open(new File(fileName), Features.allowQuant, Features.allowPlaintextReplay);

      while (replaying && (line = in.readLine()) != null) {

        // Only the first line is checked for the version marker; on a match a warning dialog is
        // shown and the thrown exception ends the replay through the catch below.
        if (firstLine) {
          firstLine = false;
          if (line.startsWith("")) {
            JOptionPane
                .showMessageDialog(
                    host,
                    "This file was recorded by newer version of BookMap.\nBookMap 4.4 is not capable of replaying it.",
                    "Unsupported file version",
                    JOptionPane.WARNING_MESSAGE);
            throw new RuntimeException("Can't play 4.5 format");
          }
        }
        replayRecord(line, stats);
      }
    } catch (Exception e) {
      Logger2.error("run(): error in line: " + line, e);
    } finally {
      // Captured before onConnect clears it. True means the loop ended at end of file or by an
      // exception rather than through fini or onConnect, and only then may the nonstop restart
      // happen.
      boolean finallyReplaying = replaying;
      Logger2.warn("BookMap_Replay: End of file");
      if (in != null) {
        try {
          in.close();
        } catch (IOException e) {
          Logger2.error("cannot close file reader", e);
        } 
      }
      onConnect();
      ((ReplayWindow) host).setFileOpen(false);

      // Prints the counts gathered during this pass only.
      if (statisticsMode) {
        stats.printSummary();
      }

      // Records the accountId of each instrument whose quote window is visible, then starts a new
      // pass; onStatus reopens those charts as their instruments reappear.
      if ("1".equals(AppSettings.getGeneral2("nonstop")) && finallyReplaying) {
        nonstopSymbols.clear();
        for (OrderManager instrument : instruments.values()) {
          if (instrument.quote != null && instrument.quote.isVisible()) {
            nonstopSymbols.add(instrument.accountId);
          }
        }
        startReplay();
      }
    }
  }

  /**
   * Applies one record line of a feed file: moves the time pointer (pacing the replay) and
   * updates the instruments, books, trades and orders the record names.
   */
  void replayRecord(String line, UpdateStatistics stats) throws Exception {
        OrderManager sheet = null;

        String[] fields;
        // Field 0's first character is the record tag, field 1 the timestamp, and field 2 usually
        // the instrument id. An empty line makes charAt throw, and a line with fewer than two
        // fields fails on fields[1]; either ends the replay.
        char tag = (fields = line.split(","))[0].charAt(0);
        long updateMillis;
        // Values below 10^18 are taken as milliseconds and scaled to nanoseconds, for example
        // 1,500,000,000,000 ms becomes 1.5×10^18 ns. Larger values are used as they are.
        if ((updateMillis = Long.parseLong(fields[1])) < 1000000000000000000L) {
          updateMillis *= 1000000L;
        }
        // A zero timestamp inherits the current time, so the record is applied without waiting.
        if (updateMillis == 0l) {
          updateMillis = currentTime;
        }

        // The first record with a nonzero time seeds currentTime and starts the clock. Records
        // seen while both are zero are dropped entirely, including 'c' and 'f' records.
        if (currentTime == 0l) {
          currentTime = updateMillis;
          if (currentTime == 0l) {
            // no valid time stamp yet: skip the record
            return;
          }
          timeSync = new ElapsedClock(currentTime, this);
          timeSync.start2();
        }
        if (profilingMode) {
          currentTime = updateMillis;
        } else if (currentTime < updateMillis) {
          // Passes the clock a bound 10 seconds (10^10 ns) past the target, then polls every
          // millisecond until the clock reaches the record's time or the replay stops. Math.min
          // keeps currentTime from overshooting, and an older timestamp leaves it unchanged, so
          // time never moves backward.
          timeSync.limitElapsed(updateMillis + 10000000000l); // 10 sec
          currentTime = Math.min(timeSync.getElapsed(), updateMillis);
          while (currentTime < updateMillis && replaying) {
            Thread.sleep(1);
            currentTime = Math.min(timeSync.getElapsed(), updateMillis);
          }
        }
        // A stop during the wait drops this record.
        if (!replaying) {
          return;
        }
        switch (tag) {
          case 'T': {
            // Fields 3 to 6 are price, size, side and action. Under the default feed type,
            // sellCount is incremented and the trade is skipped while it stays below 2; starting
            // from 0, the first trade record per instrument is dropped and later ones apply. The
            // 't' case shares the same counter.
            if ((sheet = instruments.get(Integer.parseInt(fields[2]))) == null
                || (feedType.equals("") && ++sheet.sellCount < 2)) {
              break;
            }
            double price = Double.parseDouble(fields[3]);
            int size = Integer.parseInt(fields[4]);
            final int side = Integer.parseInt(fields[5]);
            final int action = Integer.parseInt(fields[6]);
            // only updates with action 0 are applied
            if (action == 0) {
              sheet.onTrade(updateMillis, price, size, side);
            }
            // In statistics mode, a side other than -1, 0 or 1 throws and ends the replay.
            if (statisticsMode) {
              SymbolStats symbolStats = stats.getStats(sheet.accountId);
              switch (side) {
                case -1:
                  symbolStats.trades.sells++;
                  break;
                case 0:
                  symbolStats.trades.unknown++;
                  break;
                case 1:
                  symbolStats.trades.buys++;
                  break;
                default:
                  throw new UnsupportedOperationException("unsupported side: " + side);
              }
            }
            break;
          }

          case 'q':
            if ((sheet = instruments.get(Integer.parseInt(fields[2]))) == null) {
              break;
            }
            // Fields 3 and 4 go in with flag true, as 'b' records use, and fields 5 and 6 go in
            // with flag false, as 'a' records use.
            sheet.updateQuote(updateMillis, true, Double.parseDouble(fields[3]),
                Integer.parseInt(fields[4]));
            sheet.updateQuote(updateMillis, false, Double.parseDouble(fields[5]),
                Integer.parseInt(fields[6]));
            break;

          case 'a':
            if ((sheet = instruments.get(Integer.parseInt(fields[2]))) == null) {
              break;
            }
            // Single-sided quotes are applied only until the instrument's started flag is set, and
            // are ignored after that.
            if (!sheet.started) {
              sheet.updateQuote(updateMillis, false, Double.parseDouble(fields[3]),
                  Integer.parseInt(fields[4]));
              if (statisticsMode) {
                stats.countBba(sheet.accountId, -1);
              }
            }
            break;
          case 'b':
            if ((sheet = instruments.get(Integer.parseInt(fields[2]))) == null) {
              break;
            }
            if (!sheet.started) {
              sheet.updateQuote(updateMillis, true, Double.parseDouble(fields[3]),
                  Integer.parseInt(fields[4]));
              if (statisticsMode) {
                stats.countBba(sheet.accountId, 1);
              }
            }
            break;

          case 't': {
            if ((sheet = instruments.get(Integer.parseInt(fields[2]))) == null) {
              break;
            }
            // Stays 0 when the record has no seventh field, and is passed in the same onTrade slot
            // that 'T' records use for side.
            int msSinceEpoch = 0;
            if (feedType.equals("") && ++sheet.sellCount < 2) {
              break;
            }
            double price;
            int size;
            // Price and size columns shift by one for non-default feed types.
            if (feedType.equals("")) {
              price = Double.parseDouble(fields[3]);
              size = Integer.parseInt(fields[4]);
            } else {
              price = Double.parseDouble(fields[4]);
              size = Integer.parseInt(fields[5]);
            }

            if (feedType.equals("TT") || feedType.equals("")) {
              if (fields.length > 6) {
                msSinceEpoch = Integer.parseInt(fields[6]);
              }
              if (feedType.equals("")) {
                // A zero or negative size becomes 1.
                size = Math.max(1, size);
              }
            }
            sheet.onTrade(updateMillis, price, size, msSinceEpoch);
            break;
          }

          case 'd': {
            int instrumentId = Integer.parseInt(fields[2]);
            if ((sheet = instruments.get(instrumentId)) == null) {
              break;
            }
            // Fields 3 to 7 are message, action, side, price and size. A failure in applyOperation
            // is routed to reportError, so a bad update counts toward the six-error limit instead
            // of ending the replay.
            if (feedType.equals("") || feedType.equals("IQFeed")) {
              int msg = Integer.parseInt(fields[3]);
              int action = Integer.parseInt(fields[4]);
              int side = Integer.parseInt(fields[5]);
              double price = Double.parseDouble(fields[6]);
              int size = Integer.parseInt(fields[7]);
              try {
                sheet.applyOperation(updateMillis, msg, action, side, price, size);
              } catch (Exception e) {
                String extra = "book erorr: " + instrumentId + " " + +msg + " " + action + " " + side
                    + " " + price + " " + size;
                reportError(sheet.symbol, new Exception(extra, e));
              }
              if (statisticsMode) {
                // Bid updates count as +1 and all other sides as -1.
                stats.countDepth(sheet.accountId, side == Tags.BID ? 1 : -1);
              }
            } else if (feedType.equals("")) {
              int offset = fields.length > 8 ? 4 : 0;
              int msg = Integer.parseInt(fields[3 + offset]);
              int action = Integer.parseInt(fields[4 + offset]);
              int side = Integer.parseInt(fields[5 + offset]);
              double price = Double.parseDouble(fields[6 + offset]);
              int size = Integer.parseInt(fields[7 + offset]);
              try {
                sheet.applyOperation(updateMillis, msg, action, side, price, size);
              } catch (Exception e) {
                final String extra = "book erorr: " + instrumentId + " " + +msg + " " + action + " "
                    + side + " " + price + " " + size;
                reportError(sheet.symbol, new Exception(extra));
              }
            } else if (feedType.equals("TT") || feedType.equals("")) {
              // TT feeds carry the levels in field 3, which is handed to loadLevels as a single
              // string.
              sheet.loadLevels(updateMillis, fields[3]);
            }
            break;
          }

          case 'i': {
            if ((sheet = instruments.get(Integer.parseInt(fields[2]))) == null) {
              break;
            }
            boolean buy = Integer.parseInt(fields[3]) == Tags.BID;
            int count;
            // Each field from 4 on is a "price_size" pair; for example, "100_5,101_3" gives prices
            // [100,101] and sizes [5,3]. With no pairs nothing is applied, and a pair without an
            // underscore throws and ends the replay.
            if ((count = fields.length - 4) > 0) {
              int prices[] = new int[count];
              int sizes[] = new int[count];
              for (int i = 4; i < fields.length; ++i) {
                String depth[] = fields[i].split("_");
                prices[i - 4] = Integer.parseInt(depth[0]);
                sizes[i - 4] = Integer.parseInt(depth[1]);
              }
              sheet.applyLevels(updateMillis, buy, prices, sizes);
            }
            break;
          }

          case 'j': {
            if ((sheet = instruments.get(Integer.parseInt(fields[2]))) == null) {
              break;
            }
            boolean buy = Integer.parseInt(fields[3]) == Tags.BID;
            int count;
            // Prices and sizes alternate in separate fields, and an odd trailing field is ignored:
            // five fields from index 4 give two pairs.
            if ((count = (fields.length - 4) / 2) > 0) {
              int prices[] = new int[count];
              int sizes[] = new int[count];
              for (int j = 0; j < count; j++) {
                int i = 4 + (j << 1);
                prices[j] = Integer.parseInt(fields[i]);
                sizes[j] = Integer.parseInt(fields[i + 1]);
                if (statisticsMode) {
                  stats.countDepth(sheet.accountId, buy ? 1 : -1);
                }
              }
              sheet.applyLevels(updateMillis, buy, prices, sizes);
            }
            break;
          }

          case 'r': {
            if ((sheet = instruments.get(Integer.parseInt(fields[2]))) == null) {
              break;
            }
            final boolean buy = Integer.parseInt(fields[3]) == Tags.BID;
            double price = Double.parseDouble(fields[4]);
            int size = Integer.parseInt(fields[5]);
            // Sets a single price level from fields 3 to 5.
            sheet.applyLevelPrice(updateMillis, buy, price, size);
            break;
          }

          case 'c': {
            int instrumentId = Integer.parseInt(fields[2]);
            // The instrument class and its name fields depend on the feed type set by an 'f'
            // record. A feed type matched by none of the branches leaves sheet null, and the next
            // line then throws, which ends the replay.
            if (feedType.equals("REC")) {
              String alias = fields[4];
              sheet = new SimpleInstrument(fields[4], instrumentId, fields[3], fields[5], alias);
            } else if (feedType.equals("")) {
              String alias = fields[4];
              sheet = new OrderManager(fields[4], instrumentId, fields[3], fields[5], alias);
            } else if (feedType.equals("TT")) {
              // Keeps the text after the first space, so "ABC DEF" gives "DEF"; with no space,
              // indexOf returns -1 and the whole string is kept.
              String alias = fields[4].substring(fields[4].indexOf(" ") + 1); // drop the first word
              sheet = new AliasedInstrument(alias, instrumentId, fields[3], fields[5], fields[4]);
            } else if (feedType.equals("") || feedType.equals("")) {
              String symbol = fields[4];
              sheet = new AliasedInstrument(symbol, instrumentId, fields[3], fields[5], symbol);
            } else if (feedType.equals("")) {
              String symbol = fields[4];
              sheet = new SimpleInstrument(symbol, instrumentId, fields[3], fields[5]);
              sheet.accountId = symbol;
            } else if (feedType.equals("IQFeed")) {
              String alias = fields[4];
              sheet = new OrderManager(fields[4], instrumentId, fields[3], fields[5], alias);
            } else if (feedType.equals("Rithmic")) {
              String alias = fields[4];
              sheet = new OverlayInstrument(fields[4], instrumentId, fields[3], fields[5], alias);
            }
            // A repeated 'c' record for the same accountId replaces the earlier instrument.
            if (this.instrumentIds.contains(sheet.accountId)) {
              removeInstrument(sheet.accountId);
            }
            attach(sheet);
            sheet.tickValue = Double.parseDouble(fields[6]);

            // Field 7 is optional and defaults to "1".
            double tickSize = Double.parseDouble(fields.length > 7 ? fields[7] : "1");
            if (!feedType.equals("") && !feedType.equals("")) {
              sheet.symbol = sheet.accountId;
              sheet.tickSize = tickSize;
            } else {
              // Truncated to an int of at least 1, and a result of 1 is replaced by
              // Utils.tickSizeOf; for example, 0.25 truncates to 0, rises to 1, and then takes the
              // looked-up size.
              sheet.tickSize = Math.max(1, (int) tickSize);
              if (sheet.tickSize == 1) {
                sheet.tickSize = Utils.tickSizeOf(sheet.symbol);
              }
            }

            sheet.resetStats();
            // The instrument is registered in both maps before the host is told, so later records
            // and host callbacks can find it.
            this.instrumentIds.put(sheet.instrumentId, sheet.symbol);
            this.instruments.put(sheet.instrumentId, sheet);
            Logger2.info("contractDetails", sheet.instrumentId, sheet.symbol);

            this.host.addInstrument(sheet.symbol);
            break;
          }

          case 'C': {
            // Order records are applied only in debug builds.
            if (!BuildInfo.debug) {
              break;
            }
            // getOrAssignId maps the recorded order id string to an int, assigning a new one if
            // the string has not been seen.
            int orderId = this.orderIds.getOrAssignId(fields[2]);
            for (OrderManager instr : instruments.values()) {
              Order2 order;
              if ((order = instr.ordersById.get(orderId)) == null) {
                continue;
              }
              order.state = OrderStatus.CANCELLED;
              order.size = 0;
              instr.markCancelled(order, updateMillis);
              break;
            }
            Logger2.warn("order", orderId, "not found");
            break;
          }

          case 'E': {
            if (!BuildInfo.debug) {
              break;
            }
            int orderId = this.orderIds.getOrAssignId(fields[2]);
            double price = Double.parseDouble(fields[3]);
            int size = Integer.parseInt(fields[4]);
            for (OrderManager instr : instruments.values()) {
              Order2 order;
              if ((order = instr.ordersById.get(orderId)) == null) {
                continue;
              }
              NamedItem exec = new NamedItem(orderId);
              exec.weight = price;
              // The executed size is taken as an absolute value, and the remaining size is reduced
              // without going below zero: an order of 10 executed by -4 keeps 6, and one executed
              // by 15 keeps 0. Each execution gets a fresh random key.
              exec.index = Math.abs(size);
              exec.key = UUID.randomUUID().toString();
              final int depth = order.size;
              instr.onExecution(orderId, exec, updateMillis);
              order.size = Math.max(0, depth - exec.index);
              break;
            }
            Logger2.warn("order", orderId, "not found");
            break;
          }

          case 'S': {
            if (!BuildInfo.debug) {
              break;
            }
            int orderId = this.orderIds.getOrAssignId(fields[2]);
            // Unlike the other order records, this one finds the instrument by the symbol in field
            // 3; an unknown symbol skips the record.
            if ((sheet = this.getInstrument(fields[3])) == null) {
              break;
            }
            boolean isBuy = Integer.parseInt(fields[4]) == Tags.BID;
            double price = Double.parseDouble(fields[5]);
            int size = Integer.parseInt(fields[6]);
            sheet.submitOrder(new LimitOrder(orderId, sheet, isBuy, price, Double.NaN, size), updateMillis);
            if (sheet.pendingPosition == null) {
              sheet.pendingPosition = new PendingPosition();
            }
            break;
          }

          case 'U': {
            if (!BuildInfo.debug) {
              break;
            }
            int orderId = this.orderIds.getOrAssignId(fields[2]);
            double price = Double.parseDouble(fields[3]);
            int size = Integer.parseInt(fields[4]);
            for (OrderManager instr : instruments.values()) {
              Order2 order;
              if ((order = instr.ordersById.get(orderId)) == null) {
                continue;
              }
              // A price near zero or NaN keeps the order's existing limit price.
              if (Math.abs(price) < 1E-6 || Double.isNaN(price)) {
                price = order.limitPrice;
              }
              instr.updateOrder(order, updateMillis, price, size);
              order.size = size;
              break;
            }
            Logger2.warn("order", orderId, "not found");
            break;
          }

          case 'F': {
            if (!BuildInfo.debug) {
              break;
            }
            int orderId = this.orderIds.getOrAssignId(fields[2]);
            for (OrderManager instr : instruments.values()) {
              Order2 order;
              if ((order = instr.ordersById.get(orderId)) == null) {
                continue;
              }
              order.state = OrderStatus.FILLED;
              order.size = 0;
              instr.markInactive(order);
              break;
            }
            Logger2.warn("order", orderId, "not found");
            break;
          }

          case 'f':
            // Selects the parsing branches used for all later records and also sets
            // Book_Trader_Ninja.initialized from the feed type.
            feedType = fields[3];
            Book_Trader_Ninja.initialized = "".equals(feedType);
            break;
          default:
            // An unknown tag is logged and the record skipped.
            Logger2.warn("invalid tag:", tag);
        }
  }

  @Override
  public final void exitApplication() {
    // Terminates the JVM at once, without running fini.
    System.exit(0);
  }

  /**
   * @return current replay time in milliseconds.
   */
  @Override
  public final long currentTime3() {
    // Integer division truncates nanoseconds to milliseconds, so 1,500,000,999,999 ns gives
    // 1,500,000 ms.
    return this.currentTime / 1000000;
  }

  @Override
  public final long currentTime2() {
    return this.currentTime;
  }

  @Override
  public final String formatLabel(String instrumentId, double value, int tickSize) {
    return PriceFormatter.format(instrumentId, value, tickSize);
  }

  @Override
  public final void onStatus(String instrument) {
    super.onStatus(instrument);
    // In nonstop mode, a chart is opened for an instrument only if its window was visible when the
    // previous pass ended.
    if ("1".equals(AppSettings.getGeneral2("nonstop")) && nonstopSymbols.contains(instrument)) {
      showBookMap2(instrument);
    }
  }

}
