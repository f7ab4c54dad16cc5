/*
 * Receives market-data handler callbacks while recorded data is replayed. Security definitions
 * create instruments and register them in the shared context maps; legged instruments copy their
 * tick size from their first leg once that leg is known. Book changes and trades are first held
 * back by syncTime until the replay clock reaches their sending time, then applied to the
 * instrument found by security id. That lookup means a security's definition must arrive before
 * its book or trade events. When the replay ends, context.fini runs on the Swing thread.
 */
package velox.bookmap;

import biz.norvomex.cme.md.handler.BookChangeType;
import biz.norvomex.cme.md.handler.IOrderBook;
import biz.norvomex.cme.md.handler.Side;
import biz.norvomex.cme.md.handler.event.ErrorEventArgs;
import biz.norvomex.cme.md.handler.event.MessageProcessingEventArgs;
import biz.norvomex.cme.md.handler.event.MessageProcessingListener;
import biz.norvomex.cme.md.handler.event.OrderBookChangedEventArgs;
import biz.norvomex.cme.md.handler.event.OrderBookEventArgs;
import biz.norvomex.cme.md.handler.event.RegularBookChangedListener;
import biz.norvomex.cme.md.handler.event.ReplayListener;
import biz.norvomex.cme.md.handler.event.SecurityDefinitionEventArgs;
import biz.norvomex.cme.md.handler.event.SecurityDefinitionListener;
import biz.norvomex.cme.md.handler.event.SecurityStatusChangedEventArgs;
import biz.norvomex.cme.md.handler.event.SecurityStatusChangedListener;
import biz.norvomex.cme.md.handler.event.TradeEventArgs;
import biz.norvomex.cme.md.handler.event.TradeListener;
import biz.norvomex.cme.sbe.FieldNotFoundException;
import biz.norvomex.cme.sbe.Group;
import biz.norvomex.cme.sbe.Message;

import java.util.LinkedList;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import velox.recorder.Tags;

class OrderBookListener implements MessageProcessingListener, RegularBookChangedListener, ReplayListener, SecurityDefinitionListener, SecurityStatusChangedListener, TradeListener {
  /**
   * Maps each security id to the display factor recorded from its definition. onTrade uses it to
   * scale raw trade prices.
   */
  private final TreeMap<Integer, Double> displayFactors = new TreeMap<>();
  /**
   * Counts the levels currently held on each side per security. ADD compares the count with the
   * book's depth to decide whether the deepest level must be dropped first.
   */
  private final TreeMap<Integer, Integer> bidDepths = new TreeMap<>();
  private final TreeMap<Integer, Integer> askDepths = new TreeMap<>();
  /**
   * Maps a security id to the tick-size copiers that must run once a definition with that id is
   * registered.
   */
  private final TreeMap<Integer, LinkedList<Runnable>> pendingByDefinition = new TreeMap<>();
  final NanotickFeedOpener context;
  /**
   * Stays null until the first book or trade event, which creates it and starts it at that event's
   * time.
   */
  private ElapsedClock timeline = null;
  /**
   * Time of the last event, checked by the asserts to be non-decreasing.
   */
  private long lastSendingTime = 0L;

  OrderBookListener(NanotickFeedOpener context) {
    this.context = context;
  }

  @Override
  public void onSecurityDefinition(SecurityDefinitionEventArgs args) {
    try {
      final int groupKey;
      LinkedList<Runnable> pending;
      final Runnable task;

      final Message message = args.getDefinition().getDefinition();
      final String exchange = message.getString(207);
      final String cfi = message.getString(461);
      final String securityGroup = args.getDefinition().getSecurityGroup();
      final String symbol = args.getDefinition().getSymbol();
      this.context.instrumentIds.put(args.getDefinition().getSecurityId(), symbol);
      final OrderManager instrument = new LabeledInstrument(symbol, args.getDefinition().getSecurityId(), exchange, cfi, symbol, securityGroup);

      instrument.symbol = instrument.accountId;
      // The tick value is the product of the definition's decimal field 969 and its display
      // factor. For example, a raw value of 25 with a display factor of 0.01 gives 0.25.
      instrument.tickValue = args.getDefinition().getDefinition().getDecimal(969).toBigDecimal().doubleValue() * args.getDefinition().getDisplayFactor().toBigDecimal().doubleValue();
      instrument.symbol = instrument.accountId;

      if (!message.contains(555)) {
        // Without a legs group, the tick size comes directly from the unit-of-measure quantity.
        instrument.tickSize = args.getDefinition().getUnitOfMeasureQty().toBigDecimal().doubleValue(); } else {
        // legged instrument: copy the tick size once the first leg's definition is known
        final Group entry = message.getGroup(555);
        // Only the first entry of the legs group is used, and its field 602 gives the id of the
        // leg to copy from.
        groupKey = entry.get(0).getInteger(602);
        // If the leg is already known, the task waits under this instrument's own id and runs once
        // this instrument is registered below.
        final int waitKey = this.context.instruments.containsKey(groupKey) ? args.getDefinition().getSecurityId() : groupKey;
        if ((pending = this.pendingByDefinition.get(waitKey)) == null) {
          pending = new LinkedList<>();
          this.pendingByDefinition.put(waitKey, pending); }
        task = new SecurityHeightCopier(this, instrument, groupKey);
        pending.add(task);
      }

      // Stored before registration so that trades for this id can be scaled as soon as they
      // arrive.
      displayFactors.put(instrument.instrumentId, args.getDefinition().getDisplayFactor().toBigDecimal().doubleValue());

      // Registration has to come before the pending copiers run below, because a copier reads the
      // leg's tick size from context.instruments.
      context.instruments.put(instrument.instrumentId, instrument);
      // The context window must be a ReplayInstrumentWindow. Otherwise the cast throws and the
      // catch below logs the error, so the later steps, including the pending copiers, are
      // skipped.
      final ReplayInstrumentWindow window = (ReplayInstrumentWindow) this.context.window;
      final LabeledInstrument t = (LabeledInstrument) instrument;
      window.addDialog.addInstrument(t);
      this.context.addInstrument(instrument);
      instrument.resetStats();

      // Runs the copiers waiting on this id (legged instruments that arrived before this leg, or
      // this instrument's own copier when its leg was already known), then drops them so each
      // runs only once.
      if (pendingByDefinition.containsKey(instrument.instrumentId)) {
        for (Runnable r : pendingByDefinition.get(instrument.instrumentId)) {
          final Runnable t2 = r;
          t2.run();}
        pendingByDefinition.remove(instrument.instrumentId); }
    } catch (Exception e1) {
      // Any failure is logged and the definition is left partly applied; the id-to-symbol entry
      // made earlier stays in place.
      Logger2.error("Security definition error", e1);
    }
  }

  @Override
  public void onSecurityDefinitionRemoved(SecurityDefinitionEventArgs args) {
    Logger2.warn(new StringBuilder("onSecurityDefinitionRemoved").append(args.toString()).toString());
  }

  @Override
  public void onRegularBookChanged(OrderBookChangedEventArgs args) {
    final long sendingTime = args.getSendingTime();

    // The asserts only run when assertions are enabled. The time is recorded before syncTime
    // waits.
    assert sendingTime >= lastSendingTime;
    assert sendingTime >= context.currentTime;
    lastSendingTime = sendingTime;

    try {
      // Blocks until the replay clock catches up with this event.
      syncTime(sendingTime);

      final IOrderBook book = args.getBook();
      final int securityId = book.getSecurityId();
      final OrderManager instrument = this.context.instruments.get(securityId);
      final BookChangeType bookChangeType = args.getBookChangeType();
      final int side;
      // BUY maps to Tags.BID, and both SELL and UNSPECIFIED map to 0.
      side = (args.getSide() != Side.BUY) ? 0 : Tags.BID;
      // The raw price is scaled by the display factor of the book's own definition. For example,
      // 450025 × 0.01 = 4500.25.
      final double price = args.getPrice().toBigDecimal().doubleValue() * book.getSecurityDefinition().getDisplayFactor().toBigDecimal().doubleValue();
      // ADD, CHANGE and REMOVE are passed to applyOperation as operation codes 0, 1 and 2. Every
      // other change type throws a RuntimeException, which is not caught here and reaches the
      // caller.
      switch (bookChangeType) {
        case UNKNOWN_BOOK_CHANGE:
          throw new RuntimeException("UNKNOWN_BOOK_CHANGE not supported yet");
        case ADD:
          final TreeMap<Integer, Integer> depths;

          // Rejected because an unspecified side would otherwise be counted as the ask side (0).
          if (args.getSide() == Side.UNSPECIFIED) {
            throw new RuntimeException("UNSPECIFIED side ADD not supported"); }

          final int depth = book.getDepth();
          depths = (side == Tags.BID) ? bidDepths : askDepths;

          if (!depths.containsKey(securityId)) {
            depths.put(securityId, 0); }

          // book is full: drop the deepest level before adding
          if (depths.get(securityId) < depth) {
            // With a depth of 10, counts 0 to 9 are simply incremented. At a count of 10, level 9
            // is removed first (code 2, with zero price and size) and the count stays 10, because
            // the add takes the freed place.
            depths.put(securityId, depths.get(securityId) + 1); } else {
            instrument.applyOperation(args.getSendingTime(), depth - 1, 2, side, 0.0D, 0); }

          // The new level goes in at the event's price level, with the quantity cast to int.
          instrument.applyOperation(args.getSendingTime(), args.getPriceLevel(), 0, side, price, (int) args.getQuantity());
          return;
        case CHANGE:
          instrument.applyOperation(args.getSendingTime(), args.getPriceLevel(), 1, side, price, (int) args.getQuantity());
          return;
        case REMOVE:
          instrument.applyOperation(args.getSendingTime(), args.getPriceLevel(), 2, side, price, (int) args.getQuantity());
          // Lowers the counter for the side that lost a level. An UNSPECIFIED side leaves both
          // counters unchanged.
          if (args.getSide() == Side.BUY) {
            bidDepths.put(securityId, bidDepths.get(securityId) - 1);
            return;
          }

          if (args.getSide() == Side.SELL) {
            askDepths.put(securityId, askDepths.get(securityId) - 1);
            return;
          }

          return;
        case DELETE_THRU:
          throw new RuntimeException("DELETE_THRU not supported yet");
        case DELETE_FROM:
          throw new RuntimeException("DELETE_FROM not supported yet");
        case OVERLAY:
          throw new RuntimeException("OVERLAY not supported yet");
        default:
          break; }
    } catch (FieldNotFoundException ex) {
      // A missing field is logged and then rethrown unchecked, so the handler sees the failure.
      Logger2.error("", ex);
      throw new RuntimeException(ex);
    } catch (InterruptedException ie) {
      // interrupted while waiting for replay time; the update is dropped
    }
  }

  // Waits until the replay clock reaches the given sending time.
  private void syncTime(final long sendingTime) throws InterruptedException {
    // The first timed event starts the clock at its own sending time and returns without waiting.
    if (timeline == null) {
      timeline = new ElapsedClock(sendingTime, context);
      timeline.start2();
    } else {
      // Passes the clock a bound set a fixed amount past this sending time.
      timeline.limitElapsed(sendingTime + 10000000000L);
      // Taking the minimum keeps currentTime from passing the event time. The loop then polls once
      // per millisecond.
      context.currentTime = Math.min(timeline.getElapsed(), sendingTime);
      while (context.currentTime < sendingTime) {
        Thread.sleep(1);
        context.currentTime = Math.min(timeline.getElapsed(), sendingTime);
        // When replaying has been turned off, the wait ends early with currentTime still behind,
        // and the caller applies the event anyway.
        if (!context.replaying) { return; }
      }
    }
  }

  @Override
  public void onRegularBookChangesReset(OrderBookEventArgs args) {
    Logger2.info("onRegularBookChangesReset(): ", args.toString());
  }

  @Override
  public void onSecurityStatusChanged(SecurityStatusChangedEventArgs args) {
    Logger2.debug(new StringBuilder("onSecurityStatusChanged() : ").append(args.toString()).toString());
  }

  @Override
  public void onTrade(TradeEventArgs args) {
    try {
      final long sendingTime = args.getSendingTime();
      final OrderManager instrument;
      final int securityId;
      final int aggressor;

      // Trades are paced like book changes. Here the time-order asserts run after the wait, not
      // before it.
      syncTime(sendingTime);

      securityId = args.getSecurityId();
      instrument = this.context.instruments.get(securityId);

      // The aggressor is 0 when unspecified, Tags.BID for BUY, and -1 for any other side.
      if (args.getAggressorSide() == Side.UNSPECIFIED) {
        aggressor = 0; } else if (args.getAggressorSide() == Side.BUY) {
        aggressor = Tags.BID; } else {
        aggressor = -1; }

      assert sendingTime >= lastSendingTime;
      assert sendingTime >= context.currentTime;
      lastSendingTime = sendingTime;

      // The price is scaled by the display factor stored when the definition arrived. For example,
      // 12345 × 0.01 = 123.45.
      instrument.onTrade(sendingTime, args.getPrice().toBigDecimal().doubleValue() * displayFactors.get(securityId), args.getSize(), aggressor);
    } catch (FieldNotFoundException e) {
      // Logged through java.util.logging; the trade is dropped and not rethrown, unlike the
      // book-change path.
      Logger.getLogger(OrderBookListener.class.getName()).log(Level.SEVERE, null, e);
    } catch (InterruptedException ie) {
      // interrupted while waiting for replay time; the trade is dropped
    }
  }

  @Override
  public void onReplayError(ErrorEventArgs args) {
    Logger2.error(new StringBuilder("replay error ").append(args.toString()).toString());
  }

  @Override
  public void onReplayFinished() {
    // fini is queued on the Swing event thread, not called on the handler's thread.
    SwingUtilities.invokeLater(new ReplayFinishedTask(this));
  }

  @Override
  public void onMessageProcessingStarted(MessageProcessingEventArgs args) {
    Logger2.debug("onMessageProcessingStarted()");

    for (OrderManager i : context.instruments.values()) {
      if (i instanceof VolumeTrackingInstrument) {
        VolumeTrackingInstrument ti = (VolumeTrackingInstrument) i;
        args.getMessage();
      }
    }
  }

  @Override
  public void onMessageProcessingFinished(MessageProcessingEventArgs args) {
    Logger2.debug("onMessageProcessingFinished()");

    for (OrderManager i : context.instruments.values()) {
      if (i instanceof VolumeTrackingInstrument) {
        VolumeTrackingInstrument ti = (VolumeTrackingInstrument) i;
        if (((MarkerState) null).marker != '0') {
          ((MarkerState) null).marker = '0'; }
      }
    }
  }
}
