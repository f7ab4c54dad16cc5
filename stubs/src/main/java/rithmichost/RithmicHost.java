// Stand-in for the Rithmic adapter library behind velox.rithmic.RithmicProvider (reached through
// the JNI stand-in stubs/src/main/c/rithmicadapter.c): one session per logon that calls
// IRithmicListener back with the login result, instrument definitions, quotes, depth and trades for
// subscribed symbols from its own random-walk price process, and order accepted / modified /
// cancelled / filled reports for the order calls.
package rithmichost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import velox.rithmic.IRithmicListener;

/**
 * Simulates a Rithmic session instead of reaching the broker. Each handle maps to one host with
 * its own single scheduler thread. That thread runs every request and, every 100 ms, a random walk
 * of the best bid. The walk feeds quotes, ten depth rows per side and occasional trades to the
 * listener, then retries working orders. Unlike a real logon, credentials are never checked: any
 * user logs on at once to one account named after it with a -SIM suffix.
 */
public final class RithmicHost {
    static final int DEPTH_ROWS = 10;
    static final double TICK = 0.25;
    private static final Map<Long, RithmicHost> sessions = new ConcurrentHashMap<>();
    private static long nextHandle = 1;

    private final IRithmicListener listener;
    private final ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor();
    private final Random random = new Random();
    private final Map<String, Market> markets = new LinkedHashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private int nextOrderId = 1000, nextExecId = 1;

    private RithmicHost(IRithmicListener listener) {
        this.listener = listener;
    }

    /** Logs on; the result and the account come back on the session's thread. */
    public static synchronized long construct(IRithmicListener listener, String user, String password, String url, String server) {
        RithmicHost host = new RithmicHost(listener);
        long handle = nextHandle++;
        sessions.put(handle, host);
        host.run(() -> {
            int index = listener.select_account(new String[] { user + "-SIM" });
            listener.onAccountSelected(user + "-SIM", "SIM", "SIM");
            listener.onLoginSuccess();
            return index;
        });
        host.thread.scheduleAtFixedRate(host::step, 100, 100, TimeUnit.MILLISECONDS);
        return handle;
    }

    public static void shutDown(long handle) {
        RithmicHost host = sessions.remove(handle);
        if (host != null) {
            host.thread.shutdownNow();
        }
    }

    public static void subscribe(long handle, String symbol, String exchange) {
        session(handle).run(() -> {
            Market m = new Market(symbol, exchange, session(handle).random);
            session(handle).markets.put(m.key, m);
            session(handle).listener.add_instrument(symbol, exchange, TICK, 1.0);
            return null;
        });
    }

    public static void unsubscribe(long handle, String symbol, String exchange) {
        session(handle).run(() -> session(handle).markets.remove(symbol + "." + exchange));
    }

    public static void sendOrder(long handle, String symbol, String exchange, boolean isBuy, double price, double stopPrice, int size, String tif) {
        RithmicHost s = session(handle);
        s.run(() -> {
            Market m = s.markets.get(symbol + "." + exchange);
            if (m == null) {
                s.listener.on_order_rejected(symbol, exchange, isBuy, price, size, "not subscribed");
                return null;
            }
            // The tif argument is neither stored nor used, so no order here expires as a DAY order
            // does at a real exchange.
            Order o = new Order(Integer.toString(s.nextOrderId++), m, isBuy, price, stopPrice, size);
            s.orders.put(o.id, o);
            s.listener.on_new_order(symbol, exchange, o.id, isBuy, Double.isNaN(price) ? stopPrice : price, size);
            s.match(o);
            return null;
        });
    }

    public static void cancelOrder(long handle, String symbol, String exchange, String orderId) {
        RithmicHost s = session(handle);
        s.run(() -> {
            s.cancel(s.orders.get(orderId));
            return null;
        });
    }

    public static void modifyOrderSize(long handle, String symbol, String exchange, String orderId, int size) {
        RithmicHost s = session(handle);
        s.run(() -> {
            Order o = s.orders.get(orderId);
            if (o != null && o.working) {
                o.size = o.filled + size;
                s.updated(o);
            }
            return null;
        });
    }

    public static void moveOrder(long handle, String symbol, String exchange, String orderId, double price) {
        RithmicHost s = session(handle);
        s.run(() -> {
            Order o = s.orders.get(orderId);
            if (o != null && o.working) {
                if (Double.isNaN(o.price) || o.stopPrice == o.stopPrice && !o.triggered) {
                    o.stopPrice = price;
                } else {
                    o.price = price;
                }
                s.updated(o);
                s.match(o);
            }
            return null;
        });
    }

    public static void modifyOrderToMarketPrice(long handle, String a, String b, String orderId, int size) {
        RithmicHost s = session(handle);
        s.run(() -> {
            Order o = s.orders.get(orderId);
            if (o != null && o.working) {
                o.price = Double.NaN;
                o.stopPrice = Double.NaN;
                s.match(o);
            }
            return null;
        });
    }

    public static void cancelAll(long handle, String symbol, String exchange) {
        RithmicHost s = session(handle);
        s.run(() -> {
            for (Order o : new ArrayList<>(s.orders.values())) {
                if (o.market.key.equals(symbol + "." + exchange)) {
                    s.cancel(o);
                }
            }
            return null;
        });
    }

    public static void closePositions(long handle, String symbol, String exchange) {
        cancelAll(handle, symbol, exchange);
        RithmicHost s = session(handle);
        s.run(() -> {
            Market m = s.markets.get(symbol + "." + exchange);
            if (m != null && m.position != 0) {
                sendOrder(handle, symbol, exchange, m.position < 0, Double.NaN, Double.NaN, Math.abs(m.position), "DAY");
            }
            return null;
        });
    }

    private static RithmicHost session(long handle) {
        RithmicHost host = sessions.get(handle);
        if (host == null) {
            throw new IllegalStateException("no session " + handle);
        }
        return host;
    }

    /** Every callback runs on the session's own thread, as the adapter's callbacks do. */
    private void run(java.util.concurrent.Callable<?> task) {
        thread.submit(() -> {
            try {
                task.call();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    static final class Market {
        final String symbol, exchange, key;
        long bid;
        final int[] bidSizes = new int[DEPTH_ROWS], askSizes = new int[DEPTH_ROWS];
        final TreeSet<Long> sentBids = new TreeSet<>(), sentAsks = new TreeSet<>();
        int position;

        Market(String symbol, String exchange, Random random) {
            this.symbol = symbol;
            this.exchange = exchange;
            this.key = symbol + "." + exchange;
            bid = Math.round((50 + random.nextInt(4000)) / TICK);
        }
    }

    static final class Order {
        final String id;
        final Market market;
        final boolean buy;
        double price, stopPrice;
        int size, filled;
        boolean working = true, triggered;

        Order(String id, Market market, boolean buy, double price, double stopPrice, int size) {
            this.id = id;
            this.market = market;
            this.buy = buy;
            this.price = price;
            this.stopPrice = stopPrice;
            this.size = size;
        }
    }

    private void cancel(Order o) {
        if (o != null && o.working) {
            o.working = false;
            listener.on_order_cancelled(o.market.symbol, o.market.exchange, o.id);
        }
    }

    private void updated(Order o) {
        double shown = Double.isNaN(o.price) || !o.triggered && o.stopPrice == o.stopPrice ? o.stopPrice : o.price;
        listener.on_order_updated(o.market.symbol, o.market.exchange, o.id, shown, o.filled, o.size - o.filled);
    }

    /** Fills the rest of a working order once the market reaches it. */
    private void match(Order o) {
        if (!o.working) {
            return;
        }
        Market m = o.market;
        double opposite = (o.buy ? m.bid + 1 : m.bid) * TICK;
        if (!Double.isNaN(o.stopPrice) && !o.triggered) {
            o.triggered = o.buy ? opposite >= o.stopPrice : opposite <= o.stopPrice;
            if (!o.triggered) {
                return;
            }
        }
        if (!Double.isNaN(o.price) && (o.buy ? opposite > o.price + 1e-9 : opposite < o.price - 1e-9)) {
            return;
        }
        // Unlike an exchange, the whole remaining size fills in one execution at the opposite best
        // price, whatever size that level shows.
        int qty = o.size - o.filled;
        o.filled = o.size;
        o.working = false;
        m.position += o.buy ? qty : -qty;
        listener.on_execution(m.symbol, m.exchange, o.id, "X" + nextExecId++, true, opposite, qty);
        listener.on_status(m.symbol, m.exchange, 0, m.position, TICK, 0);
    }

    private void step() {
        try {
            for (Market m : markets.values()) {
                int move = random.nextInt(10);
                m.bid += move == 0 ? -1 : move == 9 ? 1 : 0;
                TreeSet<Long> bids = new TreeSet<>(), asks = new TreeSet<>();
                for (int i = 0; i < DEPTH_ROWS; i++) {
                    if (random.nextInt(4) == 0 || m.bidSizes[i] == 0) m.bidSizes[i] = 1 + random.nextInt(50);
                    if (random.nextInt(4) == 0 || m.askSizes[i] == 0) m.askSizes[i] = 1 + random.nextInt(50);
                    bids.add(m.bid - i);
                    asks.add(m.bid + 1 + i);
                }
                for (long p : m.sentBids) if (!bids.contains(p)) listener.on_depth_data(m.symbol, m.exchange, true, p * TICK, 0, false);
                for (long p : m.sentAsks) if (!asks.contains(p)) listener.on_depth_data(m.symbol, m.exchange, false, p * TICK, 0, false);
                for (int i = 0; i < DEPTH_ROWS; i++) {
                    listener.on_depth_data(m.symbol, m.exchange, true, (m.bid - i) * TICK, m.bidSizes[i], false);
                    listener.on_depth_data(m.symbol, m.exchange, false, (m.bid + 1 + i) * TICK, m.askSizes[i], false);
                }
                m.sentBids.clear();
                m.sentBids.addAll(bids);
                m.sentAsks.clear();
                m.sentAsks.addAll(asks);
                listener.on_data(m.symbol, m.exchange, true, m.bid * TICK, m.bidSizes[0]);
                listener.on_data(m.symbol, m.exchange, false, (m.bid + 1) * TICK, m.askSizes[0]);
                if (random.nextInt(3) == 0) {
                    boolean buyer = random.nextBoolean();
                    listener.on_trade(m.symbol, m.exchange, (buyer ? m.bid + 1 : m.bid) * TICK, 1 + random.nextInt(10), buyer ? "B" : "S");
                }
            }
            for (Order o : new ArrayList<>(orders.values())) {
                match(o);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
