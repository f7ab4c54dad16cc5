// Stand-in for IQConnect, the IQFeed client host program: a line-protocol server on 127.0.0.1 with the
// Admin (9300), Level 1 (5009) and Level 2 (9200) ports. It answers the protocol and connect commands,
// and streams Level 1 quotes/trades and Level 2 depth for watched symbols from its own random-walk
// price process. Started by the IQConnect.exe launcher (stubs/bin) or:
//   java -cp target/classes iqhost.IqConnectServer [adminPort level1Port level2Port]
// A second instance finds the ports taken and exits, leaving the running one in place.
package iqhost;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;

/**
 * Each port gets its own loopback listener and one reader thread per connection, and a single
 * ticker runs every 100 ms to move each requested symbol's simulated book and push quote or depth
 * lines to the connections watching that symbol; unlike IQConnect, no upstream feed server is ever
 * contacted.
 */
public final class IqConnectServer implements Closeable {
    static final int DEPTH_ROWS = 10;

    private final List<ServerSocket> servers = new ArrayList<>();
    private final List<Client> clients = new CopyOnWriteArrayList<>();
    private final Map<String, Market> markets = new ConcurrentHashMap<>();
    private final ScheduledExecutorService ticker = Executors.newSingleThreadScheduledExecutor();
    private final Random random = new Random();
    private volatile boolean feedConnected;

    public IqConnectServer(int adminPort, int level1Port, int level2Port) throws IOException {
        try {
            listen(adminPort, this::admin);
            listen(level1Port, this::level1);
            listen(level2Port, this::level2);
        } catch (IOException e) {
            close();
            throw e;
        }
        ticker.scheduleAtFixedRate(this::step, 100, 100, TimeUnit.MILLISECONDS);
    }

    public static void main(String[] args) throws Exception {
        int[] ports = { 9300, 5009, 9200 };
        for (int i = 0; i < args.length && i < 3 && args[i].matches("\\d+"); i++) {
            ports[i] = Integer.parseInt(args[i]);
        }
        try {
            new IqConnectServer(ports[0], ports[1], ports[2]);
        } catch (BindException e) {
            return; // already running
        }
        System.out.println("IQConnect stand-in listening on 127.0.0.1:" + ports[0] + "," + ports[1] + "," + ports[2]);
        Thread.currentThread().join();
    }

    @Override
    public void close() throws IOException {
        ticker.shutdownNow();
        for (ServerSocket s : servers) {
            s.close();
        }
        for (Client c : clients) {
            c.socket.close();
        }
    }

    private void listen(int port, BiConsumer<Client, String> handler) throws IOException {
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        servers.add(server);
        Thread t = new Thread(() -> {
            try {
                while (true) {
                    Client c = new Client(server.accept(), handler);
                    clients.add(c);
                    Thread r = new Thread(c, "iqconnect-client");
                    r.setDaemon(true);
                    r.start();
                }
            } catch (IOException e) {
                // closed
            }
        }, "iqconnect-accept-" + port);
        t.setDaemon(true);
        t.start();
    }

    /** One socket connection on one of the three ports. */
    final class Client implements Runnable {
        final Socket socket;
        final BiConsumer<Client, String> handler;
        final Set<String> watched = ConcurrentHashMap.newKeySet();
        boolean level1, level2;
        private Writer out;

        Client(Socket socket, BiConsumer<Client, String> handler) throws IOException {
            this.socket = socket;
            this.handler = handler;
            out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.US_ASCII);
        }

        @Override
        public void run() {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII))) {
                String line;
                while ((line = in.readLine()) != null) {
                    handler.accept(this, line);
                }
            } catch (IOException e) {
                // client gone
            } finally {
                clients.remove(this);
            }
        }

        synchronized void send(String line) {
            try {
                out.write(line);
                out.write("\r\n");
                out.flush();
            } catch (IOException e) {
                clients.remove(this);
            }
        }
    }

    private boolean protocol(Client c, String line) {
        if (line.startsWith("S,SET PROTOCOL,")) {
            String version = line.substring("S,SET PROTOCOL,".length());
            c.send("5.1".equals(version) ? "S,CURRENT PROTOCOL,5.1" : "E," + version + ",unsupported protocol");
            return true;
        }
        if (line.startsWith("S,SET CLIENT NAME,")) {
            c.send("S,CURRENT CLIENT NAME," + line.substring("S,SET CLIENT NAME,".length()));
            return true;
        }
        return false;
    }

    private void admin(Client c, String line) {
        if (protocol(c, line)) {
            if (line.startsWith("S,SET CLIENT NAME,")) {
                c.send(stats());
            }
        } else if (line.equals("S,CONNECT")) {
            feedConnected = true;
            for (Client other : clients) {
                if (other.level1) {
                    other.send("S,SERVER CONNECTED");
                }
            }
            c.send(stats());
        }
    }

    private String stats() {
        return "S,STATS,127.0.0.1,0,500," + clients.size() + ",0,0,0,,," + (feedConnected ? "Connected" : "Not Connected") + ",5.1,,0,0,0,0,0";
    }

    private void level1(Client c, String line) {
        c.level1 = true;
        if (protocol(c, line)) {
            if (line.startsWith("S,SET CLIENT NAME,") && feedConnected) {
                c.send("S,SERVER CONNECTED");
            }
        } else if (line.startsWith("S,SELECT UPDATE FIELDS,")) {
            c.send("S,CURRENT UPDATE FIELDNAMES," + line.substring("S,SELECT UPDATE FIELDS,".length()));
        } else if (line.startsWith("w")) {
            String symbol = line.substring(1).toUpperCase(Locale.ROOT);
            Market m = market(symbol);
            c.send("F," + symbol + "," + symbol + " (stand-in)");
            c.watched.add(symbol);
            c.send(quote("P", m, "ba"));
        } else if (line.startsWith("r")) {
            c.watched.remove(line.substring(1).toUpperCase(Locale.ROOT));
        } else {
            c.send("E,!SYNTAX_ERROR!," + line);
        }
    }

    private void level2(Client c, String line) {
        c.level2 = true;
        if (protocol(c, line)) {
            return;
        }
        if (line.startsWith("w")) {
            String symbol = line.substring(1).toUpperCase(Locale.ROOT);
            Market m = market(symbol);
            c.watched.add(symbol);
            for (String depthLine : depth(m)) {
                c.send(depthLine);
            }
        } else if (line.startsWith("r")) {
            c.watched.remove(line.substring(1).toUpperCase(Locale.ROOT));
        } else {
            c.send("E,!SYNTAX_ERROR!," + line);
        }
    }

    /** A symbol's simulated market: best bid in ticks, sizes per depth row, last trade. */
    final class Market {
        final String symbol;
        final double tick;
        final String format;
        long bid;
        final int[] bidSizes = new int[DEPTH_ROWS], askSizes = new int[DEPTH_ROWS];
        double last = Double.NaN;
        int lastSize;

        Market(String symbol) {
            this.symbol = symbol;
            boolean future = symbol.startsWith("@");
            tick = future ? 0.25 : 0.01;
            format = "%.2f";
            bid = Math.round((50 + random.nextInt(4000)) / tick);
            for (int i = 0; i < DEPTH_ROWS; i++) {
                bidSizes[i] = 1 + random.nextInt(50);
                askSizes[i] = 1 + random.nextInt(50);
            }
        }

        String price(long ticks) {
            return String.format(Locale.ROOT, format, ticks * tick);
        }
    }

    private Market market(String symbol) {
        return markets.computeIfAbsent(symbol, Market::new);
    }

    private String quote(String type, Market m, String contents) {
        String time = String.format(Locale.ROOT, "%tT.%<tL", System.currentTimeMillis());
        return type + "," + m.symbol + "," + contents + "," + m.price(m.bid) + "," + m.bidSizes[0] + "," + time + ","
                + m.price(m.bid + 1) + "," + m.askSizes[0] + "," + time + ","
                + (Double.isNaN(m.last) ? "" : String.format(Locale.ROOT, m.format, m.last)) + ","
                + (Double.isNaN(m.last) ? "" : m.lastSize) + "," + time + ",,,,,,,,,";
    }

    /** One line per depth row, both sides; the last line's implied-ask field ends the batch. */
    private List<String> depth(Market m) {
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < DEPTH_ROWS; i++) {
            lines.add("2," + m.symbol + ",MD" + (i + 1) + "," + m.price(m.bid - i) + "," + m.price(m.bid + 1 + i) + ","
                    + m.bidSizes[i] + "," + m.askSizes[i] + ",,,,,T,T," + (i == DEPTH_ROWS - 1 ? "T" : "F") + ",");
        }
        return lines;
    }

    private void step() {
        try {
            for (Market m : markets.values()) {
                int move = random.nextInt(10);
                m.bid += move == 0 ? -1 : move == 9 ? 1 : 0;
                for (int i = 0; i < DEPTH_ROWS; i++) {
                    if (random.nextInt(4) == 0) m.bidSizes[i] = 1 + random.nextInt(50);
                    if (random.nextInt(4) == 0) m.askSizes[i] = 1 + random.nextInt(50);
                }
                String contents = "ba";
                if (random.nextInt(3) == 0) {
                    m.last = (random.nextBoolean() ? m.bid + 1 : m.bid) * m.tick;
                    m.lastSize = 1 + random.nextInt(10);
                    contents = "Cba";
                }
                String quoteLine = quote("Q", m, contents);
                List<String> depthLines = depth(m);
                for (Client c : clients) {
                    if (!c.watched.contains(m.symbol)) continue;
                    if (c.level1) {
                        c.send(quoteLine);
                    } else if (c.level2) {
                        for (String line : depthLines) c.send(line);
                    }
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
