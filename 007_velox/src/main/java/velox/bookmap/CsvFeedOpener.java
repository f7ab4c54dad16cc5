package velox.bookmap;

import java.awt.FileDialog;
import java.io.File;
import java.time.LocalDate;
import java.time.ZoneOffset;

import javax.swing.JFrame;

import velox.recorder.Tags;

/**
 * Replays a Nasdaq TotalView-ITCH order feed saved as CSV, one instrument per file (the file name
 * is the symbol). After a header line each row holds: milliseconds after midnight (UTC), message
 * type (A add, E executed, X cancelled shares, D delete), order reference, side (B or S), shares
 * and price in 1/10000. The orders build the book of a TpitchBook; executions are its trades.
 */
public class CsvFeedOpener extends FeedReplay {

  File file;

  @Override
  public void setFrame(final JFrame frame) {
    FileDialog fileDialog = new FileDialog(host, "Select ITCH CSV file...", FileDialog.LOAD);
    fileDialog.setFile("*.csv");
    fileDialog.setVisible(true);
    if (fileDialog.getFile() != null) {
      file = new File(fileDialog.getDirectory(), fileDialog.getFile());
      startReplay();
    }
  }

  @Override
  protected void readFeed() {
    replaying = true;
    disconnect();
    CsvRecordReader reader = null;
    try {
      long baseTime = LocalDate.now(ZoneOffset.UTC).atStartOfDay().toEpochSecond(ZoneOffset.UTC) * 1000000000L;
      reader = new CsvRecordReader(file, baseTime);
      String symbol = file.getName().replaceFirst("\\.[^.]*$", "");
      TpitchBook book = new TpitchBook(symbol, instrumentIds.assignId(symbol));
      attach(book);
      // the full order book sets the quotes
      book.started = true;
      book.tickValue = 0.01;
      book.resetStats();
      instruments.put(book.instrumentId, book);
      Logger2.info("contractDetails", book.instrumentId, book.symbol);
      host.addInstrument(book.symbol);

      for (; replaying && reader.hasNext(); reader.readNext()) {
        QuoteSnapshot record = reader.current;
        long time = record.lastTime;
        if (currentTime == 0l) {
          currentTime = time;
          timeSync = new ElapsedClock(currentTime, this);
          timeSync.start2();
        } else if (currentTime < time) {
          timeSync.limitElapsed(time + 10000000000l); // 10 sec
          currentTime = Math.min(timeSync.getElapsed(), time);
          while (currentTime < time && replaying) {
            Thread.sleep(1);
            currentTime = Math.min(timeSync.getElapsed(), time);
          }
        }
        if (!replaying) {
          break;
        }
        OrderFlags order;
        switch (record.text) {
          case "A":
            order = new OrderFlags();
            order.flag = record.side == 'B';
            order.bidCount = record.askSize;
            order.askCount = record.bidSize;
            book.levelsByTime.put(record.lastPriceTime, order);
            book.updateLevel(time, order.flag, order.bidCount, order.askCount);
            break;
          case "E":
          case "X":
          case "D":
            if ((order = book.levelsByTime.get(record.lastPriceTime)) == null) {
              Logger2.warn("order", record.lastPriceTime, "not found");
              break;
            }
            int shares = record.text.equals("D") ? order.askCount : Math.min(record.bidSize, order.askCount);
            book.updateLevel(time, order.flag, order.bidCount, -shares);
            order.askCount -= shares;
            if (order.askCount == 0) {
              book.levelsByTime.remove(record.lastPriceTime);
            }
            if (record.text.equals("E")) {
              // the aggressor is on the other side of the resting order
              book.onTrade(time, order.bidCount * book.tickValue, shares, order.flag ? -1 : Tags.BID);
            }
            break;
          default:
            Logger2.warn("invalid message type:", record.text);
        }
      }
    } catch (Exception e) {
      Logger2.error("CSV replay error", e);
    } finally {
      Logger2.warn("BookMap_Replay: End of file");
      onConnect();
      ((ReplayWindow) host).setFileOpen(false);
    }
  }
}
