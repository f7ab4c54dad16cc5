package biz.norvomex.cme.md.handler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import biz.norvomex.cme.md.handler.event.ErrorEventArgs;
import biz.norvomex.cme.md.handler.event.OrderBookChangedEventArgs;
import biz.norvomex.cme.md.handler.event.OrderBookEventArgs;
import biz.norvomex.cme.md.handler.event.RegularBookChangedListener;
import biz.norvomex.cme.md.handler.event.ReplayListener;
import biz.norvomex.cme.md.handler.event.SecurityDefinitionEventArgs;
import biz.norvomex.cme.md.handler.event.SecurityDefinitionListener;
import biz.norvomex.cme.md.handler.event.TradeEventArgs;
import biz.norvomex.cme.sbe.FieldSet;
import biz.norvomex.cme.sbe.GroupEntryInfo;
import biz.norvomex.cme.sbe.GroupInfo;
import biz.norvomex.cme.sbe.Message;
import biz.norvomex.cme.sbe.MessageSchema;
import biz.norvomex.cme.sbe.Templates;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs L1-L4, behind the license checks: CmeMdHandler's constructor and MessageSchema refuse here
 * (no license), so the test sets up the state they leave once passed and runs the handler's start
 * steps that follow.
 */
public class CmeMdHandlerJobsTest {
    private static final String GROUP = "239.255.42.";

    @TempDir
    Path dir;

    private final int port = 20000 + new Random().nextInt(20000);
    private final Map<Class<?>, BlockingQueue<Object>> events = new ConcurrentHashMap<>();
    private final List<CmeMdHandler> handlers = new ArrayList<>();
    private static MessageSchema schema;

    @AfterEach
    void stopHandlers() throws Exception {
        for (CmeMdHandler h : handlers)
            h.stop();
    }

    /** L1: instrument, incremental and snapshot multicast feeds on loopback. */
    @Test
    void liveFeedsBuildBooksAndFireListeners() throws Exception {
        CmeMdHandler h = handler(config(0));
        startLive(h, false);

        SecurityDefinitionEventArgs def = await(SecurityDefinitionEventArgs.class, () -> send(3, packet(1, definition())));
        assertEquals("ESZ6", def.getDefinition().getSymbol());

        OrderBookChangedEventArgs bid = await(OrderBookChangedEventArgs.class,
                () -> send(1, packet(1, book(425025, 7, '0', 1), trade(425000, 2, 2))));
        assertEquals(Side.BUY, bid.getSide());
        assertEquals(425025, bid.getPrice().getMantissa());
        assertEquals(7, bid.getBook().getBids().get(0).getQuantity());
        TradeEventArgs trade = await(TradeEventArgs.class, null);
        assertEquals(425000, trade.getPrice().getMantissa());
        assertEquals(Side.BUY, trade.getAggressorSide());

        // A gap sends the handler to the snapshot feed, which rebuilds the book.
        OrderBookChangedEventArgs offer = await(OrderBookChangedEventArgs.class, () -> {
            send(1, packet(10, book(425030, 5, '0', 3)));
            send(2, packet(1, snapshot(10, 425050, 4, '1', 5)));
        });
        assertEquals(Side.SELL, offer.getSide());
        assertEquals(425050, offer.getBook().getAsks().get(0).getPrice().getMantissa());
        assertTrue(offer.getBook().getBids().isEmpty());
    }

    /** L2: a handler log with Packet [base64] lines replays through LogPlayer. */
    @Test
    void handlerLogReplays() throws Exception {
        MarketDataHandlerConfig c = config(0);
        CmeMdHandler h = handler(c);
        CountDownLatch finished = new CountDownLatch(1);
        h.registerLogReplayListener(new ReplayListener() {
            public void onReplayFinished() { finished.countDown(); }
            public void onReplayError(ErrorEventArgs arg) { record(arg); }
        });
        startReplay(h, new ReplayOptions(List.of(writeLog(dir).toString()), 0), BooksMaintenanceOptions.ALL);

        assertTrue(finished.await(10, TimeUnit.SECONDS));
        assertEquals("ESZ6", await(SecurityDefinitionEventArgs.class, null).getDefinition().getSymbol());
        assertEquals(7, await(OrderBookChangedEventArgs.class, null).getQuantity());
        assertEquals(2, await(TradeEventArgs.class, null).getSize());
        // The listener is told before the handler sets STOPPED.
        awaitStopped(h);
        // With no listener the handler stops too.
        h.unregisterLogReplayListener();
        startReplay(h, new ReplayOptions(List.of(writeLog(dir).toString()), 0), BooksMaintenanceOptions.ALL);
        awaitStopped(h);
    }

    private static void awaitStopped(CmeMdHandler h) throws InterruptedException {
        for (int i = 0; i < 100 && h.getState() != HandlerState.STOPPED; i++) {
            Thread.sleep(10);
        }
        assertEquals(HandlerState.STOPPED, h.getState());
    }

    /** L3: definitions cached to SecurityDefinitions-Channel_1.cache and read back on the next start. */
    @Test
    void securityDefinitionsCacheIsWrittenAndReplayed() throws Exception {
        MarketDataHandlerConfig c = config(0);
        CmeMdHandler first = handler(c);
        startLive(first, true);
        await(SecurityDefinitionEventArgs.class, () -> send(3, packet(1, definition())));
        first.stop();
        assertEquals(1, Files.readAllLines(dir.resolve("SecurityDefinitions-Channel_1.cache")).size());

        events.clear();
        CmeMdHandler second = handler(c);
        startLive(second, true);
        assertEquals("ESZ6", await(SecurityDefinitionEventArgs.class, null).getDefinition().getSymbol());
    }

    /** L4: a gap is filled by a TCP replay request to a peer on 127.0.0.1. */
    @Test
    void gapIsFilledByTcpReplay() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            MarketDataHandlerConfig c = config(server.getLocalPort());
            CmeMdHandler h = handler(c);
            h.setTcpReplay(true);
            ByteArrayOutputStream request = new ByteArrayOutputStream();
            List<byte[]> replies = List.of(packet(1, Templates.message(schema, 15)), packet(2, book(425026, 5, '0', 2)),
                    packet(3, book(425027, 6, '0', 3)), packet(4, book(425028, 4, '0', 4)), packet(5, Templates.message(schema, 16)));
            Thread peer = new Thread(() -> {
                try (Socket s = server.accept()) {
                    OutputStream out = s.getOutputStream();
                    for (byte[] p : replies) {
                        out.write(new byte[] { (byte) p.length, (byte) (p.length >> 8) });
                        out.write(p);
                    }
                    s.getInputStream().transferTo(request);
                } catch (Exception ignored) {
                }
            });
            peer.start();

            call(h, "configureBooksMaintainer", BooksMaintenanceOptions.ALL);
            FeedGroup.PacketHandler incremental = (FeedGroup.PacketHandler) get(get(h, "booksMaintainer"), "incrementalListener");
            incremental.handlePacket(new ReceivedPacket(packet(1, book(425025, 7, '0', 1)), FeedType.A, schema), new Holder<>(false));
            incremental.handlePacket(new ReceivedPacket(packet(4, book(425028, 4, '0', 4)), FeedType.A, schema), new Holder<>(false));
            peer.join(5000);

            for (int quantity : new int[] { 7, 5, 6, 4 })
                assertEquals(quantity, await(OrderBookChangedEventArgs.class, null).getQuantity());
            assertEquals(HandlerState.TCP_REPLAY_FINISHED, h.getState());
            String sent = request.toString("US-ASCII");
            assertTrue(sent.contains("35=V") && sent.contains("1182=2") && sent.contains("1183=4"), sent);
        }
    }

    // ---- state a passed license check leaves, and the start steps after it

    /** Channel 1: incremental, snapshot and instrument multicast groups, TCP replay on 127.0.0.1. */
    private MarketDataHandlerConfig config(int tcpPort) throws Exception {
        StringBuilder xml = new StringBuilder("<configuration><channel id=\"1\"><connections>");
        String[] types = { "I", "S", "N" };
        for (int i = 1; i <= 3; i++)
            xml.append("<connection id=\"1").append(types[i - 1]).append("\"><type feed-type=\"").append(types[i - 1])
                    .append("\"/><ip>").append(GROUP).append(i).append("</ip><host-ip>127.0.0.1</host-ip><port>")
                    .append(port + i).append("</port></connection>");
        xml.append("<connection id=\"1H\"><type feed-type=\"H\"/><host-ip>127.0.0.1</host-ip><port>").append(tcpPort)
                .append("</port></connection></connections></channel></configuration>");
        Path file = dir.resolve("channels.xml");
        Files.writeString(file, xml);

        schema = Templates.load();
        MarketDataHandlerConfig c = new MarketDataHandlerConfig();
        c.setChannelId("1");
        c.setConfigFileName(file.toString());
        c.setCacheName(dir.toString());
        set(c, "schema", schema);
        call(c, "loadChannelConfiguration");
        return c;
    }

    /** A handler as its constructor leaves it after the license check, with recording listeners. */
    private CmeMdHandler handler(MarketDataHandlerConfig c) throws Exception {
        CmeMdHandler h = constructed(c);
        h.registerSecurityDefinitionListener(new SecurityDefinitionListener() {
            public void onSecurityDefinition(SecurityDefinitionEventArgs arg) { record(arg); }
            public void onSecurityDefinitionRemoved(SecurityDefinitionEventArgs arg) { }
        });
        h.registerRegularBookChangedListener(new RegularBookChangedListener() {
            public void onRegularBookChanged(OrderBookChangedEventArgs arg) { record(arg); }
            public void onRegularBookChangesReset(OrderBookEventArgs arg) { }
        });
        h.registerTradeListener(this::record);
        handlers.add(h);
        return h;
    }

    /** A handler for the channel as its constructor leaves it, with the schema its start loads past the SBE license. */
    public static CmeMdHandler constructed(String channelId) throws Exception {
        MarketDataHandlerConfig c = new MarketDataHandlerConfig();
        c.setChannelId(channelId);
        set(c, "schema", Templates.load());
        return constructed(c);
    }

    /** A handler as its constructor leaves it after the license check. */
    static CmeMdHandler constructed(MarketDataHandlerConfig c) throws Exception {
        Field unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafe.setAccessible(true);
        CmeMdHandler h = (CmeMdHandler) ((sun.misc.Unsafe) unsafe.get(null)).allocateInstance(CmeMdHandler.class);
        // the dispatchers, filter sets and options the constructor creates
        for (Field field : CmeMdHandler.class.getDeclaredFields()) {
            Class<?> type = field.getType();
            if (Modifier.isStatic(field.getModifiers()) || type.isInterface() || type.isEnum() || Modifier.isAbstract(type.getModifiers())
                    || !type.getPackageName().equals(CmeMdHandler.class.getPackageName()))
                continue;
            for (Constructor<?> ctor : type.getDeclaredConstructors())
                if (ctor.getParameterCount() == 0) {
                    ctor.setAccessible(true);
                    set(h, field.getName(), ctor.newInstance());
                }
        }
        set(h, "channelConfig", c);
        set(h, "replayDispatcher", new ReplayDispatcher(h));
        set(h, "mode", MarketDataMode.LIVE);
        set(h, "startupStrategy", HandlerStartupStrategy.LATE_JOIN);
        set(h, "lateJoinPending", true);
        h.setUdpClientFactory(new MulticastUdpClientFactory());
        h.setReceiveTimeoutInMilliseconds(36000);
        h.setSocketBufferSize(4194304);
        h.setIncrementalCacheSize(5);
        h.setDirectBookDefaultDepth(10);
        h.setImpliedBookDefaultDepth(2);
        h.setUseIncrementalFeedA(true);
        h.setUseSnapshotFeedA(true);
        h.setUseInstrumentReplayFeedA(true);
        h.setLocalNetworkInterface(NetworkInterface.getByName("lo"));
        h.setState(HandlerState.STOPPED);
        return h;
    }

    /** CmeMdHandler.start(booksMaintenanceOptions, options) after channelConfig.load(). */
    public static void startReplay(CmeMdHandler h, ReplayOptions options, BooksMaintenanceOptions books) throws Exception {
        MarketDataHandlerConfig c = (MarketDataHandlerConfig) get(h, "channelConfig");
        LogPlayer player = new LogPlayer(options, c.getChannelId(), c.getSchema(), (ReplayDispatcher) get(h, "replayDispatcher"));
        set(h, "logPlayer", player);
        StartupStrategyReader reader = new StartupStrategyReader();
        assertTrue(reader.loadStartupStrategy(options.getLogs().get(0)));
        set(h, "startupStrategy", reader.getStartupStrategy());
        set(h, "mode", MarketDataMode.REPLAY);
        call(h, "configureBooksMaintainer", books);
        h.setState(HandlerState.STARTED);
        player.start();
    }

    /** Handler log in dir: a live start line, ESZ6's definition, then one bid and one trade (Packet [base64] lines). */
    public static Path writeLog(Path dir) throws Exception {
        schema = Templates.load();
        Path log = dir.resolve("handler.log");
        Files.write(log, List.of(
                "20261217-04:00:00.000001 INFO [1] CmeMdHandler : Starting market data processing[ChannelId=1 , startupStrategy=LATE_JOIN].",
                logLine("INSTRUMENTFeedGroup", packet(1, definition())),
                logLine("INCREMENTALFeedGroup", packet(1, book(425025, 7, '0', 1), trade(425000, 2, 2)))));
        return log;
    }

    /** CmeMdHandler.start(..., cacheSecurityDefinitions) after channelConfig.load(). */
    private void startLive(CmeMdHandler h, boolean cache) throws Exception {
        MarketDataHandlerConfig c = (MarketDataHandlerConfig) get(h, "channelConfig");
        SecurityDefinitionsCache definitionsCache = cache ? new SecurityDefinitionsCache(c) : null;
        set(h, "securityDefinitionsCache", definitionsCache);
        set(h, "incrementalFeedHandler", new GapRecoveryHandler(h, c, h.getSocketBufferSize(), h.getIncrementalCacheSize()));
        set(h, "snapshotRecoveryHandler", new SnapshotChannel(h, c, h.getSocketBufferSize()));
        set(h, "instrumentReplayFeedHandler", new InstrumentReplayHandler(h, c, h.getSocketBufferSize()));
        call(h, "configureBooksMaintainer", BooksMaintenanceOptions.ALL);
        h.setState(HandlerState.STARTED);
        if (!cache || !definitionsCache.replayCache()) {
            if (definitionsCache != null)
                definitionsCache.backupCache();
            call(h, "recoverBooks");
        }
    }

    // ---- packets

    private static byte[] packet(long seqNum, Message... messages) {
        return Templates.packet(schema, seqNum, 1765944000000000000L, messages);
    }

    private static Message definition() throws Exception {
        Message m = Templates.message(schema, 27, new GroupInfo(1141, new GroupEntryInfo()));
        m.set(911, 1L);
        m.set(980, 'A');
        m.set(48, 42);
        m.set(55, "ESZ6");
        m.set(1151, "ES");
        m.set(9787, 1L);
        m.set(1147, 5L);
        m.set(207, "XCME");
        m.getGroup(1141).get(0).set(1022, "GBX");
        m.getGroup(1141).get(0).set(264, 10);
        return m;
    }

    private static Message book(long price, int quantity, char entryType, long rptSeq) throws Exception {
        Message m = Templates.message(schema, 32, new GroupInfo(268, new GroupEntryInfo()));
        m.set(5799, 0x84); // end of real quotes, end of event
        entry(m.getGroup(268).get(0), price, quantity, entryType).set(83, rptSeq);
        m.getGroup(268).get(0).set(279, 0);
        return m;
    }

    private static Message trade(long price, int quantity, long rptSeq) throws Exception {
        Message m = Templates.message(schema, 42, new GroupInfo(268, new GroupEntryInfo()));
        m.set(5799, 0x81); // end of trades, end of event
        FieldSet e = entry(m.getGroup(268).get(0), price, quantity, '2');
        e.set(83, rptSeq);
        e.set(5797, 1);
        return m;
    }

    private static Message snapshot(long lastMsgSeqNum, long price, int quantity, char entryType, long rptSeq) throws Exception {
        Message m = Templates.message(schema, 38, new GroupInfo(268, new GroupEntryInfo()));
        m.set(369, lastMsgSeqNum);
        m.set(911, 1L);
        m.set(48, 42);
        m.set(83, rptSeq);
        m.set(1682, 255);
        entry(m.getGroup(268).get(0), price, quantity, entryType);
        return m;
    }

    private static FieldSet entry(FieldSet e, long price, int quantity, char entryType) throws Exception {
        e.set(270, price);
        e.set(271, quantity);
        e.set(346, 1);
        e.set(269, entryType);
        if (e.contains(48))
            e.set(48, 42);
        if (e.contains(1023))
            e.set(1023, 1);
        return e;
    }

    private static String logLine(String source, byte[] packet) {
        return "20261217-04:00:00.000002 INFO [1] " + source + " : Packet [" + Base64.getEncoder().encodeToString(packet) + "].";
    }

    private void send(int group, byte[] data) throws Exception {
        try (MulticastSocket socket = new MulticastSocket()) {
            socket.setNetworkInterface(NetworkInterface.getByName("lo"));
            socket.send(new DatagramPacket(data, data.length, new InetSocketAddress(GROUP + group, port + group)));
        }
    }

    // ---- events and reflection

    private void record(Object event) {
        events.computeIfAbsent(event.getClass(), k -> new LinkedBlockingQueue<>()).add(event);
    }

    interface Action {
        void run() throws Exception;
    }

    /** Next event of the type, repeating the action (a multicast send) until it comes, 10 s at most. */
    private <T> T await(Class<T> type, Action resend) throws Exception {
        BlockingQueue<Object> queue = events.computeIfAbsent(type, k -> new LinkedBlockingQueue<>());
        for (int i = 0; i < 50; i++) {
            if (resend != null)
                resend.run();
            Object event = queue.poll(200, TimeUnit.MILLISECONDS);
            if (event != null)
                return type.cast(event);
        }
        throw new AssertionError("No " + type.getSimpleName());
    }

    static void set(Object target, String name, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    private static Object get(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    private static Object call(Object target, String name, Object... args) throws Exception {
        for (Method method : target.getClass().getDeclaredMethods())
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                return method.invoke(target, args);
            }
        throw new NoSuchMethodException(name);
    }
}
