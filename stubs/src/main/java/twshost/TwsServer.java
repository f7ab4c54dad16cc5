// Stand-in for TWS, the peer of the com.ib.client socket API: a small server on
// 127.0.0.1 speaking the framing of the com.ib.client stand-in (4-byte length, NUL-terminated fields).
// It answers contract detail requests with the contract asked for, streams quotes, depth and trades
// from its own random-walk price process for every subscribed contract, and acknowledges, fills and
// cancels orders. Start: java -cp target/classes twshost.TwsServer [port]   (default port 7496)
package twshost;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Imitates TWS with simulated data instead of a broker connection. An acceptor thread gives each
 * client socket its own Session thread. One ticker thread steps every requested contract's
 * random-walk bid every 100 ms, pushes quotes, depth changes and random trades to the sessions
 * that asked for them, then retries their resting orders. Request handling and stepping both lock
 * the server, so markets, orders and positions change under one lock.
 */
public final class TwsServer implements Closeable {
    // client -> server
    static final int REQ_MKT_DATA = 1, CANCEL_MKT_DATA = 2, PLACE_ORDER = 3, CANCEL_ORDER = 4, REQ_OPEN_ORDERS = 5,
            REQ_ACCOUNT_DATA = 6, REQ_CONTRACT_DATA = 9, REQ_MKT_DEPTH = 10, CANCEL_MKT_DEPTH = 11, START_API = 71;
    // server -> client
    static final int TICK_PRICE = 1, TICK_SIZE = 2, ORDER_STATUS = 3, ERR_MSG = 4, OPEN_ORDER = 5, ACCT_VALUE = 6,
            PORTFOLIO_VALUE = 7, NEXT_VALID_ID = 9, CONTRACT_DATA = 10, EXECUTION_DATA = 11, MARKET_DEPTH = 12,
            MANAGED_ACCTS = 15, TICK_STRING = 46, CONTRACT_DATA_END = 52, OPEN_ORDER_END = 53, ACCT_DOWNLOAD_END = 54;
    static final int DEPTH_ROWS = 10;
    static final String ACCOUNT = "DU0000001";

    private final ServerSocket server;
    private final Map<String, Market> markets = new HashMap<>();
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    private final ScheduledExecutorService ticker = Executors.newSingleThreadScheduledExecutor();
    private final Random random = new Random();
    private int nextExecId = 1;

    public TwsServer(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::acceptLoop, "tws-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        ticker.scheduleAtFixedRate(this::step, 100, 100, TimeUnit.MILLISECONDS);
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public static void main(String[] args) throws Exception {
        TwsServer s = new TwsServer(args.length > 0 ? Integer.parseInt(args[0]) : 7496);
        System.out.println("TWS stand-in listening on 127.0.0.1:" + s.getPort());
        Thread.currentThread().join();
    }

    @Override
    public void close() throws IOException {
        ticker.shutdownNow();
        server.close();
        for (Session s : sessions) {
            s.socket.close();
        }
    }

    private void acceptLoop() {
        try {
            while (true) {
                Session s = new Session(server.accept());
                sessions.add(s);
                Thread t = new Thread(s, "tws-session");
                t.setDaemon(true);
                t.start();
            }
        } catch (IOException e) {
            // server closed
        }
    }

    /** One contract's simulated market: best bid in ticks, sizes per depth row, resting orders. */
    final class Market {
        final List<String> contract;
        final double tick;
        long bid;
        final int[] bidSizes = new int[DEPTH_ROWS], askSizes = new int[DEPTH_ROWS];
        long sentBid = Long.MIN_VALUE;
        final int[] sentBidSizes = new int[DEPTH_ROWS], sentAskSizes = new int[DEPTH_ROWS];

        Market(List<String> contract) {
            this.contract = contract;
            tick = "STK".equals(contract.get(1)) ? 0.01 : 0.25;
            bid = Math.round((50 + random.nextInt(4000)) / tick);
            for (int i = 0; i < DEPTH_ROWS; i++) {
                bidSizes[i] = 1 + random.nextInt(50);
                askSizes[i] = 1 + random.nextInt(50);
            }
        }

        double bidPrice() { return bid * tick; }
        double askPrice() { return (bid + 1) * tick; }

        void step() {
            int move = random.nextInt(10);
            bid += move == 0 ? -1 : move == 9 ? 1 : 0;
            for (int i = 0; i < DEPTH_ROWS; i++) {
                if (random.nextInt(4) == 0) bidSizes[i] = 1 + random.nextInt(50);
                if (random.nextInt(4) == 0) askSizes[i] = 1 + random.nextInt(50);
            }
        }
    }

    private synchronized Market market(List<String> contract) {
        String key = contract.get(4).isEmpty() ? contract.get(0) + "@" + contract.get(2) : contract.get(4) + "@" + contract.get(2);
        return markets.computeIfAbsent(key, k -> new Market(contract));
    }

    private synchronized void step() {
        try {
            stepMarkets();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private void stepMarkets() {
        for (Market m : markets.values()) {
            m.step();
            boolean trade = random.nextInt(3) == 0;
            boolean buyer = random.nextBoolean();
            int tradeSize = 1 + random.nextInt(10);
            for (Session s : sessions) {
                s.publish(m, trade, buyer, tradeSize);
            }
            m.sentBid = m.bid;
            System.arraycopy(m.bidSizes, 0, m.sentBidSizes, 0, DEPTH_ROWS);
            System.arraycopy(m.askSizes, 0, m.sentAskSizes, 0, DEPTH_ROWS);
            for (Session s : sessions) {
                s.matchOrders(m);
            }
        }
    }

    /** A working or finished order of one session. */
    static final class WorkingOrder {
        int id, totalQty, filled;
        String action, type, tif;
        double lmt, aux, avgPrice;
        boolean outsideRth, triggered;
        String status = "Submitted";
        Market market;
    }

    final class Session implements Runnable {
        final Socket socket;
        private DataOutputStream out;
        final Map<Integer, Market> quotes = new HashMap<>(), depth = new HashMap<>();
        final Map<Integer, WorkingOrder> orders = new HashMap<>();
        /**
         * Positions are kept per connection, so a second client sees none of the first one's
         * fills, unlike TWS, where positions belong to the account.
         */
        final Map<Market, Integer> positions = new HashMap<>();
        int clientId;

        Session(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            try (Socket s = socket) {
                DataInputStream in = new DataInputStream(s.getInputStream());
                out = new DataOutputStream(s.getOutputStream());
                List<String> hello = read(in);
                if (Integer.parseInt(hello.get(0)) != START_API) {
                    return;
                }
                clientId = Integer.parseInt(hello.get(2));
                send("1", System.currentTimeMillis() / 1000);
                send(NEXT_VALID_ID, 1);
                send(MANAGED_ACCTS, ACCOUNT);
                while (true) {
                    List<String> f = read(in);
                    synchronized (TwsServer.this) {
                        handle(f);
                    }
                }
            } catch (IOException | RuntimeException e) {
                // client gone
            } finally {
                sessions.remove(this);
            }
        }

        private void handle(List<String> f) {
            int id = f.size() > 1 && !f.get(1).isEmpty() ? Integer.parseInt(f.get(1)) : -1;
            switch (Integer.parseInt(f.get(0))) {
            case REQ_CONTRACT_DATA: {
                List<String> c = f.subList(2, 8);
                send(CONTRACT_DATA, id, c, (c.get(0).isEmpty() ? c.get(4) : c.get(0)) + " " + c.get(2), market(c).tick, 1);
                send(CONTRACT_DATA_END, id);
                break;
            }
            case REQ_MKT_DATA:
                quotes.put(id, market(f.subList(2, 8)));
                break;
            case CANCEL_MKT_DATA:
                quotes.remove(id);
                break;
            case REQ_MKT_DEPTH: {
                Market m = market(f.subList(2, 8));
                depth.put(id, m);
                for (int i = 0; i < DEPTH_ROWS; i++) {
                    send(MARKET_DEPTH, id, i, 0, 1, (m.sentBid - i) * m.tick, m.sentBidSizes[i]);
                    send(MARKET_DEPTH, id, i, 0, 0, (m.sentBid + 1 + i) * m.tick, m.sentAskSizes[i]);
                }
                break;
            }
            case CANCEL_MKT_DEPTH:
                depth.remove(id);
                break;
            case PLACE_ORDER:
                placeOrder(id, f);
                break;
            case CANCEL_ORDER: {
                WorkingOrder o = orders.get(id);
                if (o == null || !"Submitted".equals(o.status)) {
                    send(ERR_MSG, id, 135, "Can't find order with id =" + id);
                } else {
                    o.status = "Cancelled";
                    status(o, 0);
                }
                break;
            }
            case REQ_OPEN_ORDERS:
                for (WorkingOrder o : orders.values()) {
                    if ("Submitted".equals(o.status)) {
                        openOrder(o);
                    }
                }
                send(OPEN_ORDER_END);
                break;
            case REQ_ACCOUNT_DATA:
                if ("1".equals(f.get(1))) {
                    // A fixed NetLiquidation of 100000 USD is the only account value sent, where
                    // TWS reports the account's real values.
                    send(ACCT_VALUE, "NetLiquidation", "100000", "USD", ACCOUNT);
                    for (Map.Entry<Market, Integer> p : positions.entrySet()) {
                        portfolio(p.getKey());
                    }
                    send(ACCT_DOWNLOAD_END, ACCOUNT);
                }
                break;
            default:
                // requests this stand-in does not serve are ignored, as TWS ignores unknown ones
            }
        }

        private void placeOrder(int id, List<String> f) {
            Market m = market(f.subList(2, 8));
            WorkingOrder o = orders.get(id);
            if (o != null && !"Submitted".equals(o.status)) {
                send(ERR_MSG, id, 103, "Duplicate order id");
                return;
            }
            if (o == null) {
                o = new WorkingOrder();
                o.id = id;
                orders.put(id, o);
            }
            o.market = m;
            o.action = f.get(8);
            o.totalQty = Integer.parseInt(f.get(9));
            o.type = f.get(10);
            o.lmt = Double.parseDouble(f.get(11));
            o.aux = Double.parseDouble(f.get(12));
            // Time in force and the outside-regular-hours flag are stored and echoed in open-order
            // messages but never affect matching, so nothing expires or waits for trading hours as
            // it would at TWS.
            o.tif = f.get(13).isEmpty() ? "DAY" : f.get(13);
            o.outsideRth = "1".equals(f.get(14));
            openOrder(o);
            status(o, 0);
            match(o);
        }

        void matchOrders(Market m) {
            for (WorkingOrder o : new ArrayList<>(orders.values())) {
                if (o.market == m) {
                    match(o);
                }
            }
        }

        /** Fills the rest of a working order when the market reaches it. */
        private void match(WorkingOrder o) {
            if (!"Submitted".equals(o.status)) {
                return;
            }
            boolean buy = "BUY".equals(o.action);
            double opposite = buy ? o.market.askPrice() : o.market.bidPrice();
            boolean stop = o.type.startsWith("STP");
            if (stop && !o.triggered) {
                o.triggered = buy ? opposite >= o.aux - 1e-9 : opposite <= o.aux + 1e-9;
                if (!o.triggered) {
                    return;
                }
            }
            // Only a STP prefix and a LMT suffix are honoured, so any other order type fills like
            // a market order, which TWS does not do.
            boolean limit = o.type.endsWith("LMT");
            if (limit && (buy ? opposite > o.lmt + 1e-9 : opposite < o.lmt - 1e-9)) {
                return;
            }
            // The whole remaining quantity fills in one execution at the opposite best price,
            // whatever size that level shows, where TWS fills come from the exchange and may be
            // partial.
            int qty = o.totalQty - o.filled;
            o.avgPrice = (o.avgPrice * o.filled + opposite * qty) / o.totalQty;
            o.filled = o.totalQty;
            o.status = "Filled";
            positions.merge(o.market, buy ? qty : -qty, Integer::sum);
            send(EXECUTION_DATA, -1, o.market.contract, o.id, "0001." + (nextExecId++), System.currentTimeMillis() / 1000,
                    buy ? "BOT" : "SLD", qty, opposite);
            status(o, opposite);
            portfolio(o.market);
        }

        private void openOrder(WorkingOrder o) {
            send(OPEN_ORDER, o.id, o.market.contract, o.action, o.totalQty, o.type, o.lmt, o.aux, o.tif, o.outsideRth,
                    o.status);
        }

        private void status(WorkingOrder o, double lastFill) {
            int remaining = "Cancelled".equals(o.status) ? 0 : o.totalQty - o.filled;
            send(ORDER_STATUS, o.id, o.status, o.filled, remaining, o.avgPrice, o.id, 0, lastFill, clientId,
                    o.type.startsWith("STP") && !o.triggered ? "trigger" : "");
        }

        private void portfolio(Market m) {
            int pos = positions.getOrDefault(m, 0);
            send(PORTFOLIO_VALUE, m.contract, pos, m.bidPrice(), pos * m.bidPrice(), m.bidPrice(), 0, 0, ACCOUNT);
        }

        void publish(Market m, boolean trade, boolean buyer, int tradeSize) {
            for (Map.Entry<Integer, Market> e : quotes.entrySet()) {
                if (e.getValue() != m) continue;
                int id = e.getKey();
                send(TICK_PRICE, id, 1, m.bidPrice(), 1);
                send(TICK_SIZE, id, 0, m.bidSizes[0]);
                send(TICK_PRICE, id, 2, m.askPrice(), 1);
                send(TICK_SIZE, id, 3, m.askSizes[0]);
                if (trade) {
                    double p = buyer ? m.askPrice() : m.bidPrice();
                    send(TICK_STRING, id, 48, p + ";" + tradeSize + ";" + System.currentTimeMillis() + ";0;0;false");
                }
            }
            for (Map.Entry<Integer, Market> e : depth.entrySet()) {
                if (e.getValue() != m) continue;
                int id = e.getKey();
                for (int i = 0; i < DEPTH_ROWS; i++) {
                    if (m.bid != m.sentBid || m.bidSizes[i] != m.sentBidSizes[i])
                        send(MARKET_DEPTH, id, i, 1, 1, (m.bid - i) * m.tick, m.bidSizes[i]);
                    if (m.bid != m.sentBid || m.askSizes[i] != m.sentAskSizes[i])
                        send(MARKET_DEPTH, id, i, 1, 0, (m.bid + 1 + i) * m.tick, m.askSizes[i]);
                }
            }
        }

        private void send(Object... fields) {
            StringBuilder sb = new StringBuilder();
            append(sb, fields);
            byte[] bytes = sb.toString().getBytes(StandardCharsets.UTF_8);
            try {
                synchronized (this) {
                    out.writeInt(bytes.length);
                    out.write(bytes);
                    out.flush();
                }
            } catch (IOException e) {
                sessions.remove(this);
            }
        }

        private void append(StringBuilder sb, Object[] fields) {
            for (Object f : fields) {
                if (f instanceof List) {
                    append(sb, ((List<?>) f).toArray());
                } else if (f instanceof Boolean) {
                    sb.append((Boolean) f ? 1 : 0).append('\0');
                } else {
                    sb.append(f).append('\0');
                }
            }
        }

        private List<String> read(DataInputStream in) throws IOException {
            byte[] bytes = new byte[in.readInt()];
            in.readFully(bytes);
            List<String> fields = new ArrayList<>();
            int start = 0;
            for (int i = 0; i < bytes.length; i++) {
                if (bytes[i] == 0) {
                    fields.add(new String(bytes, start, i - start, StandardCharsets.UTF_8));
                    start = i + 1;
                }
            }
            return fields;
        }
    }
}
