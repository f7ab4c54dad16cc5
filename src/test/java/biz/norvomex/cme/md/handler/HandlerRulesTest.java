/*
 * Checks the market data handler's rules one area at a time: order book level edits and
 * validation, packet ordering and duplicate dropping in the feed groups, ID and symbol filters,
 * the security definitions cache file, replay from a log and over TCP, and trade field parsing.
 * Every test builds its objects directly, using a schema loaded from Templates and a JUnit
 * temporary directory that serves as both cache location and log location. Handlers are allocated
 * without running a constructor, and only their channel config is set by reflection, so the feed
 * groups see just that config.
 */
package biz.norvomex.cme.md.handler;

import static biz.norvomex.cme.md.handler.CmeMdHandlerJobsTest.set;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import biz.norvomex.cme.md.handler.event.ErrorEventArgs;
import biz.norvomex.cme.md.handler.event.ReplayListener;
import biz.norvomex.cme.md.handler.event.TradeEventArgs;
import biz.norvomex.cme.sbe.GroupEntryInfo;
import biz.norvomex.cme.sbe.GroupInfo;
import biz.norvomex.cme.sbe.Message;
import biz.norvomex.cme.sbe.MessageSchema;
import biz.norvomex.cme.sbe.Templates;
import biz.norvomex.util.ScaledDecimal;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.joda.time.LocalDate;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Book operations, packet sequence rules, filters, the definitions cache and trade field parsing. */
class HandlerRulesTest {
    /**
     * JUnit injects a fresh directory for each test, and config() makes it the cache name, so
     * cache files from one test never reach another.
     */
    @TempDir
    Path dir;

    /**
     * JUnit creates a new instance per test method by default, so each test gets its own schema; a
     * load failure surfaces as an AssertionError while the test is being constructed.
     */
    private final MessageSchema schema = load();

    private static MessageSchema load() {
        try {
            return Templates.load();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Scale 0 makes the mantissa equal the price, so px(100) is exactly 100 and prices() can
     * compare plain longs.
     */
    private static ScaledDecimal px(long mantissa) {
        return new ScaledDecimal(mantissa, 0);
    }

    /**
     * Keeps level order, so one list assertion checks both the prices and their order on a book
     * side.
     */
    private static List<Long> prices(List<IPriceLevel> levels) {
        List<Long> result = new ArrayList<>();
        for (IPriceLevel level : levels)
            result.add(level.getPrice().getMantissa());
        return result;
    }

    @Test
    void bookLevelOperationsKeepDepthAndRejectWrongReferences() {
        // Depth 3 caps each side at three levels, which is what makes the insert below push a
        // level off.
        OrderBookImpl book = new OrderBookImpl("ES", 42, new SecurityDefinition(42), 3, OrderBookType.REGULAR);
        // Fills the bids at levels 0, 1 and 2 with prices 100, 99, 98 and quantities 10, 11, 12.
        for (int i = 0; i < 3; i++)
            book.addLevel(Side.BUY, i, 10 + i, px(100 - i), 1);
        book.addLevel(Side.BUY, 1, 5, px(99), 2); // insert shifts down, the fourth level drops off
        assertEquals(List.of(100L, 99L, 99L), prices(book.getBids()));
        assertThrows(HandlerException.class, () -> book.addLevel(Side.SELL, 1, 1, px(101), 1)); // gap below an empty side
        // A negative level index is rejected outright, even on a side that already has levels.
        assertThrows(HandlerException.class, () -> book.addLevel(Side.BUY, -1, 1, px(101), 1));

        // The price given matches the one at level 1, so only the quantity and the order count
        // change.
        book.changeLevel(Side.BUY, 1, 8, px(99), 4);
        assertEquals(8, book.getBids().get(1).getQuantity());
        assertEquals(4, book.getBids().get(1).getNumberOfOrders());
        // Level 0 holds 100, so a change that names price 98 there is refused.
        assertThrows(HandlerException.class, () -> book.changeLevel(Side.BUY, 0, 8, px(98), 1));
        // Index 3 lies beyond the three levels a depth-3 book holds.
        assertThrows(HandlerException.class, () -> book.changeLevel(Side.BUY, 3, 8, px(99), 1));

        // removeLevel checks the price too: level 0 is 100, not 99.
        assertThrows(HandlerException.class, () -> book.removeLevel(Side.BUY, 0, px(99)));
        // Removing the top bid moves the remaining levels up, leaving 99, 99.
        book.removeLevel(Side.BUY, 0, px(100));
        assertEquals(List.of(99L, 99L), prices(book.getBids()));

        // Asks at levels 0 to 2 are 101, 102, 103.
        for (int i = 0; i < 3; i++)
            book.addLevel(Side.SELL, i, 1, px(101 + i), 1);
        book.removeLevels(Side.SELL, 1); // delete from: levels 1 and 2 go
        assertEquals(List.of(103L), prices(book.getAsks()));
        // With only one ask level left, the same delete-from is rejected.
        assertThrows(HandlerException.class, () -> book.removeLevels(Side.SELL, 1));
        // removeThru empties the whole ask side, whatever it holds.
        book.removeThru(Side.SELL);
        assertTrue(book.getAsks().isEmpty());
        assertEquals(2, book.getBids().size()); // other side untouched

        book.overlayLevel(Side.BUY, 0, 0, px(99), 0); // zero quantity deletes
        assertEquals(1, book.getBids().size());

        // regular and implied books of one instrument keep their own depths
        InstrumentBooks books = new InstrumentBooks("ES", 42, new SecurityDefinition(42), 3, 2);
        // Regular levels carry one order each and implied levels carry zero, both with ask prices
        // 101, 102, 103.
        for (int i = 0; i < 3; i++) {
            books.getRegularBook().addLevel(Side.SELL, i, 1, px(101 + i), 1);
            books.getImpliedBook().addLevel(Side.SELL, i, 1, px(101 + i), 0);
        }
        // Trimming runs per book: the regular book keeps 1 level and the implied book keeps 2.
        books.setDepths(1, 2);
        assertEquals(List.of(101L), prices(books.getRegularBook().getAsks()));
        assertEquals(List.of(101L, 102L), prices(books.getImpliedBook().getAsks()));
    }

    @Test
    void validationRejectsMisorderedSides() {
        // An implied book is used, so an order count of 0 on every level is allowed here.
        OrderBookImpl book = new OrderBookImpl("ES", 42, new SecurityDefinition(42), 5, OrderBookType.IMPLIED);
        book.addLevel(Side.BUY, 0, 1, px(100), 0);
        book.addLevel(Side.BUY, 1, 1, px(99), 0);
        book.addLevel(Side.SELL, 0, 1, px(101), 0);
        book.addLevel(Side.SELL, 1, 1, px(102), 0);
        // Bids 100 > 99, asks 101 < 102 and best bid below best ask: validation passes without
        // throwing.
        OrderBookUtils.validate(book);

        book.addLevel(Side.SELL, 2, 1, px(102), 0); // equal prices on one side
        assertThrows(HandlerException.class, () -> OrderBookUtils.validate(book));
        // The duplicate ask is removed first, so the next failure comes from bid order alone.
        book.removeLevel(Side.SELL, 2, px(102));
        book.addLevel(Side.BUY, 2, 1, px(100), 0); // bid above the one before
        assertThrows(HandlerException.class, () -> OrderBookUtils.validate(book));
    }

    // ---- sequence rules

    private ReceivedPacket packet(long seqNum) throws Exception {
        // Each test packet is built from the schema with the given sequence number and wrapped as
        // received on feed A.
        return new ReceivedPacket(Templates.packet(schema, seqNum, 0), FeedType.A, schema);
    }

    /** A handler as far as the feed groups need it: config and schema, no feeds. */
    private MarketDataHandlerConfig config() throws Exception {
        // Channel "1" is what gives the cache file its name "SecurityDefinitions-Channel_1.cache"
        // in the definitions cache test.
        MarketDataHandlerConfig c = new MarketDataHandlerConfig();
        c.setChannelId("1");
        c.setCacheName(dir.toString());
        set(c, "schema", schema);
        return c;
    }

    private CmeMdHandler handler(MarketDataHandlerConfig c) throws Exception {
        // allocateInstance gives a CmeMdHandler whose fields stay at their defaults; only
        // channelConfig is set afterwards, which is all the feed groups read here.
        Field unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafe.setAccessible(true);
        CmeMdHandler h = (CmeMdHandler) ((sun.misc.Unsafe) unsafe.get(null)).allocateInstance(CmeMdHandler.class);
        set(h, "channelConfig", c);
        return h;
    }

    /**
     * Records, in order, the sequence number of each packet the group passes on, and each warning
     * as text; every packet gets its own abort holder that starts false.
     */
    private static List<Long> feed(FeedGroup group, List<String> warnings, ReceivedPacket... packets) {
        List<Long> passed = new ArrayList<>();
        group.setPacketListener((p, abort) -> passed.add(p.getSeqNum()));
        group.getWarningDispatcher().subscribe((source, args) -> warnings.add(args.toString()));
        for (ReceivedPacket p : packets)
            group.handlePacket(p, new Holder<>(false));
        return passed;
    }

    @Test
    void gapRecoveryOrdersPacketsDropsOldOnesAndGivesUpOnLongGaps() throws Exception {
        MarketDataHandlerConfig c = config();
        // This warnings list is shared by the first two groups, so the count checked below covers
        // both runs.
        List<String> warnings = new ArrayList<>();
        // in order after reordering; 2 again is old; 5 waits for 4
        assertEquals(List.of(1L, 2L, 3L), feed(new GapRecoveryHandler(handler(c), c, 0, 3), warnings,
                packet(1), packet(3), packet(2), packet(2), packet(5)));
        // Reordering and dropping old packets, with the gap staying within the limit, raise no
        // warning.
        assertTrue(warnings.isEmpty());

        // 4 missing: once the last cached is more than 3 past the expected one, processing resumes
        // at the first cached packet (one gap) when the next arrives, here a copy of 8 the cache
        // holds once ...
        assertEquals(List.of(1L, 2L, 3L, 5L, 6L, 7L, 8L), feed(new GapRecoveryHandler(handler(c), c, 0, 3), warnings,
                packet(1), packet(2), packet(3), packet(5), packet(6), packet(7), packet(8), packet(8)));
        // The one warning comes from the gap at 4 in the second run; the first run added none.
        assertEquals(1, warnings.size());
        // ... or at the newest one (several gaps); sequence number 1 restarts numbering
        assertEquals(List.of(1L, 9L, 10L, 1L), feed(new GapRecoveryHandler(handler(c), c, 0, 3), new ArrayList<>(),
                packet(1), packet(3), packet(5), packet(9), packet(10), packet(1)));

        // A and B copies: an immediate repeat is dropped
        assertEquals(List.of(5L, 6L, 7L), feed(new DuplicateFilterHandler(handler(c), ConnectionType.INCREMENTAL, c, null, null, 0),
                warnings, packet(5), packet(5), packet(6), packet(6), packet(7)));
    }

    @Test
    void filtersPassEverythingOnlyWhenEmpty() {
        // Both sets are empty, so any ID and any symbol is accepted.
        IntegerFilterSet ids = new IntegerFilterSet();
        StringFilterSet symbols = new StringFilterSet();
        assertTrue(ids.accepts(7) && symbols.accepts("ESZ6"));
        ids.add(42);
        symbols.add("ESZ6");
        // Once a symbol is added, an empty or null symbol is still accepted.
        assertTrue(ids.accepts(42) && symbols.accepts("ESZ6") && symbols.accepts("") && symbols.accepts(null));
        // Non-empty sets reject values they do not contain: 7 and "NQZ6".
        assertFalse(ids.accepts(7) || symbols.accepts("NQZ6"));
    }

    // ---- security definitions cache

    @Test
    void definitionsCacheReplaysOnlyAWholeFile() throws Exception {
        MarketDataHandlerConfig c = config();
        // The file sits in the temp directory that config() sets as the cache name.
        Path file = dir.resolve("SecurityDefinitions-Channel_1.cache");
        String[] lines = new String[3];
        // One Base64 line per packet, with sequence numbers 1, 2, 3.
        for (int i = 0; i < 3; i++)
            lines[i] = Base64.getEncoder().encodeToString(Templates.packet(schema, i + 1, 0));
        List<Long> replayed = new ArrayList<>();
        SecurityDefinitionsCache cache = new SecurityDefinitionsCache(c);
        List<String> warnings = new ArrayList<>();
        cache.getWarningDispatcher().subscribe((source, args) -> warnings.add(args.toString()));
        // the consumer signals completion on packet 3, as after the last definition
        cache.setConsumer((p, done) -> {
            replayed.add(p.getSeqNum());
            // Completion is signalled only on packet 3, so a file without a valid packet 3 never
            // completes.
            done.value = p.getSeqNum() == 3;
        });

        assertFalse(cache.replayCache()); // no file
        Files.write(file, List.of(lines));
        // The full three-line file reaches packet 3, so the replay reports success.
        assertTrue(cache.replayCache());
        assertEquals(List.of(1L, 2L, 3L), replayed);

        Files.write(file, List.of(lines[0], lines[1])); // truncated
        // Packets 1 and 2 replay, but without packet 3 the replay reports failure.
        assertFalse(cache.replayCache());
        Files.write(file, List.of(lines[0], "AAAA", lines[2])); // corrupt line
        // The corrupt middle line makes the replay fail even though packet 3 is present.
        assertFalse(cache.replayCache());
        // Three failed replays produce two warnings in total.
        assertEquals(2, warnings.size());

        // writing resumes after a failed replay
        cache.writePacket(packet(4), true);
        cache.closeStream();
        // 3 existing lines plus 1 written gives 4, so writing appends to the file rather than
        // replacing it.
        assertEquals(4, Files.readAllLines(file).size());
    }

    // ---- log replay

    @Test
    void logReplaySkipsMissingFilesAndMalformedLinesAndKeepsTheLoggedTime() throws Exception {
        Path log = dir.resolve("handler.log");
        // Log lines start with a timestamp that has microseconds (.000002), a level and a channel
        // tag.
        String prefix = "20261217-04:00:00.000002 INFO [1] ";
        // Packet 1 is logged under "Inc", packet 2 under "other", the "inc" line for packet 3's
        // slot is cut off after the bracket, and packet 4 is logged under "inc".
        Files.write(log, List.of("no packet here",
                prefix + "Inc : Packet [" + Base64.getEncoder().encodeToString(Templates.packet(schema, 1, 0)) + "].",
                prefix + "other : Packet [" + Base64.getEncoder().encodeToString(Templates.packet(schema, 2, 0)) + "].",
                prefix + "inc : Packet [AAAA",
                prefix + "inc : Packet [" + Base64.getEncoder().encodeToString(Templates.packet(schema, 4, 0)) + "]."));
        List<Long> replayed = new ArrayList<>();
        List<Long> received = new ArrayList<>();
        BlockingQueue<String> outcome = new LinkedBlockingQueue<>();
        // The missing file is listed first, so reaching "finished" shows it is skipped rather than
        // ending the replay.
        LogPlayer player = new LogPlayer(new ReplayOptions(List.of(dir.resolve("missing.log").toString(), log.toString()), 0), "1", schema,
                new ReplayListener() {
                    public void onReplayFinished() { outcome.add("finished"); }
                    public void onReplayError(ErrorEventArgs arg) { outcome.add("error"); }
                });
        // A handler registered as "INC" receives both the "Inc" and the "inc" lines, while "other"
        // packets go nowhere.
        player.registerHandler("INC", (p, abort) -> {
            replayed.add(p.getSeqNum());
            received.add(p.getReceivingTimestamp());
        });
        // Replay runs asynchronously; the listener's queue is polled for up to 10 seconds.
        player.start();
        assertEquals("finished", outcome.poll(10, TimeUnit.SECONDS));
        assertEquals(List.of(1L, 4L), replayed);
        // The expected time is 04:00 local time; the assertion shows the logged .000002
        // microseconds are not kept, giving whole milliseconds converted to nanoseconds.
        long loggedMillis = java.time.LocalDateTime.of(2026, 12, 17, 4, 0).atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
        assertEquals(TimeUnit.MILLISECONDS.toNanos(loggedMillis), received.get(0));
    }

    // ---- TCP replay

    @Test
    void tcpReplayRetriesRefusedAndBrokenSessions() throws Exception {
        MarketDataHandlerConfig c = config();
        c.setBufferSize(1);
        c.setHistoryDepth(3);
        TcpReplayChannel channel = new TcpReplayChannel(c);
        // No historical connection has been configured yet, so a request fails at once.
        assertThrows(HandlerException.class, () -> channel.requestMessages(2, 2)); // no endpoint
        List<String> warnings = new ArrayList<>();
        channel.getWarningDispatcher().subscribe((source, args) -> warnings.add(args.toString()));

        byte[] logon = Templates.packet(schema, 1, 0, Templates.message(schema, 15));
        byte[] logout = Templates.packet(schema, 3, 0, Templates.message(schema, 16));
        byte[] heartbeat = Templates.packet(schema, 77, 0, Templates.message(schema, 12));
        Message book = Templates.message(schema, 32, new GroupInfo(268));
        byte[] data = Templates.packet(schema, 2, 0, book, book); // one packet, two messages
        // The first session closes without sending anything, the second logs on and logs straight
        // out, and the third sends a heartbeat and the data packet between logon and logout.
        byte[][][] sessions = { {}, { logon, logout }, { logon, heartbeat, data, logout } };
        // Port 0 lets the system pick a free loopback port, and the backlog of 3 covers one
        // connection per session.
        try (ServerSocket server = new ServerSocket(0, 3, InetAddress.getLoopbackAddress())) {
            // Accepts one connection per session, in order; any I/O error just ends that session.
            Thread peer = new Thread(() -> {
                for (byte[][] session : sessions)
                    try (Socket s = server.accept()) {
                        for (byte[] p : session)
                            s.getOutputStream().write(ByteBuffer.allocate(p.length + 2).order(ByteOrder.LITTLE_ENDIAN)
                                    .putShort((short) p.length).put(p).array());
                        // Non-empty sessions keep the socket open by draining input until the
                        // client closes it; the empty session closes at once.
                        if (session.length > 0)
                            s.getInputStream().transferTo(OutputStream.nullOutputStream());
                    } catch (Exception ignored) {
                    }
            });
            peer.start();
            set(c, "historicalConnections", new ArrayList<>(List.of(endpoint(server.getLocalPort()))));
            // Returns only the data packet, not the logon, heartbeat or logout, after two failed
            // sessions.
            List<ReceivedPacket> packets = channel.requestMessages(2, 2);
            peer.join(5000);
            assertEquals(1, packets.size());
            assertEquals(2, packets.get(0).getMessageCount());
            assertEquals(2, warnings.size()); // peer closed, then logged out mid-session
        }
        // the peer is gone: refused on every attempt
        assertThrows(HandlerException.class, () -> channel.requestMessages(2, 2));
    }

    /**
     * The endpoint is the loopback address and the port the test server was given.
     */
    private static ConnectionDescription endpoint(int port) {
        ConnectionDescription d = new ConnectionDescription();
        d.setHostIp("127.0.0.1");
        d.setPort(port);
        return d;
    }

    // ---- trade fields

    @Test
    void tradeFieldsWithNullValuesReadAsUnspecified() throws Exception {
        // Group 268 gets two entries, so the two events below read different entries of one
        // message.
        Message m = Templates.message(schema, 42, new GroupInfo(268, new GroupEntryInfo(), new GroupEntryInfo()));
        m.getGroup(268).get(0).set(5797, 255); // no aggressor
        m.getGroup(268).get(0).set(279, 9); // no such action
        m.getGroup(268).get(1).set(5797, 2);
        m.getGroup(268).get(1).set(279, 2);
        // The two events differ in the entry index passed with the group, 0 here and 1 on the next
        // line, so each reads its own aggressor and action values.
        TradeEventArgs none = new TradeEventArgs("1", 42, 0, px(1), 1, m.getGroup(268), 0, m, 1, 1, 0);
        TradeEventArgs sell = new TradeEventArgs("1", 42, 1, px(1), 1, m.getGroup(268), 1, m, 1, 1, 0);
        assertEquals(Side.UNSPECIFIED, none.getAggressorSide());
        assertEquals(TradeUpdateAction.UNSPECIFIED, none.getTradeUpdateAction());
        assertEquals(Side.SELL, sell.getAggressorSide());
        assertEquals(TradeUpdateAction.DELETE_TRADE, sell.getTradeUpdateAction());
        assertEquals(new LocalDate(1970, 1, 1), none.getTradeDate()); // message without field 75
    }
}
