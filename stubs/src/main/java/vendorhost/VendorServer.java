// Stand-in for the vendor's web servers the program queries: the update server (version check and
// installer download), the notification server and the remote notes server (symbols mapping and
// the notes of the day). It listens on 127.0.0.1 only; the program reaches it through the setting
// server_address=http://127.0.0.1:PORT, which replaces the placeholder host of every download.
// Every answer is computed from the request. Start: java -cp target/classes vendorhost.VendorServer [port]
package vendorhost;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class VendorServer implements Closeable {
    /**
     * Instruments the notes server has notes for, with the price its levels are placed around.
     */
    private final Map<String, Double> noteSymbols = new LinkedHashMap<>();
    private final HttpServer server;

    public VendorServer(int port) throws IOException {
        noteSymbols.put("ES", 4500.0);
        noteSymbols.put("NQ", 15500.0);
        noteSymbols.put("CL", 75.0);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/v1/update/update_app_client.php", ex -> reply(ex, "text/plain", versionFor(query(ex))));
        server.createContext("/api/v1/update/download_app_client.php", ex -> reply(ex, "application/octet-stream", installer(query(ex))));
        server.createContext("/notify/get2.php", ex -> reply(ex, "text/xml", notification(query(ex))));
        server.createContext("/api/v1/jsnotes/symbols_mapping.csv.gz", ex -> reply(ex, "application/gzip", mapping()));
        server.createContext("/api/v1/jsnotes/notes.php", ex -> reply(ex, "application/json", notes(query(ex))));
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /**
     * Offers a version newer than the one asked about: the next build on the fix channel, the next
     * minor release on production and the one after it, marked beta, on beta. Unknown channels
     * get an empty answer (nothing newer).
     */
    static byte[] versionFor(Map<String, String> q) {
        int major = Integer.parseInt(q.get("major")), minor = Integer.parseInt(q.get("minor1"));
        int patch = Integer.parseInt(q.get("minor2")), build = Integer.parseInt(q.get("build"));
        String version;
        switch (String.valueOf(q.get("update"))) {
            case "fix": version = major + "." + minor + "." + patch + " build:" + (build + 1); break;
            case "production": version = major + "." + (minor + 1) + ".0 build:1"; break;
            case "beta": version = major + "." + (minor + 2) + ".0 build:1 beta"; break;
            default: version = "";
        }
        return version.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * A 64 KB file naming the version asked for.
     */
    static byte[] installer(Map<String, String> q) {
        byte[] line = String.format("installer %s.%s.%s build %s%s%n", q.get("major"), q.get("minor1"), q.get("minor2"),
                q.get("build"), "1".equals(q.get("beta")) ? " beta" : "").getBytes(StandardCharsets.UTF_8);
        byte[] file = new byte[64 * 1024];
        for (int i = 0; i < file.length; i++) {
            file[i] = line[i % line.length];
        }
        return file;
    }

    /**
     * One notification for the version asked about, in the item format the client splits and
     * reads (title, id, crrtitle=...; crrmessage=...;). The feature phrase that makes the client
     * show a message is built from the client's package name.
     */
    static byte[] notification(Map<String, String> q) {
        String product = velox.bookmap.Notification.class.getPackage().getName().replace("velox.", "");
        String item = "<item><title>Notice " + q.get("from") + "</title><id>" + q.get("from") + "</id>"
                + "<text>" + product + " are featured</text>crrtitle=Notice for " + q.get("ver") + ";"
                + "crrmessage=Notification " + q.get("from") + " for version " + q.get("ver") + ";</item>";
        return ("___START_FILE_MARK___" + item).getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Gzipped CSV: symbol, then the notes symbol in the Default column.
     */
    byte[] mapping() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(bytes)) {
            StringBuilder csv = new StringBuilder("Symbol,Default\n");
            for (String symbol : noteSymbols.keySet()) {
                csv.append(symbol).append(',').append(symbol).append('\n');
            }
            gz.write(csv.toString().getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    /**
     * Notes dated as asked: for each symbol a price map (two major R levels and one minor level),
     * an AD level and a VAR level around the symbol's price.
     */
    byte[] notes(Map<String, String> q) {
        StringBuilder json = new StringBuilder("{\"JSData\":{\"Contracts\":{\"Contract\":[");
        String separator = "";
        for (Map.Entry<String, Double> e : noteSymbols.entrySet()) {
            double p = e.getValue(), step = p / 1000;
            json.append(separator).append("{\"Type\":\"Future\",\"Symbol\":\"").append(e.getKey())
                    .append("\",\"Date\":\"").append(q.get("date")).append("\",\"Description\":\"").append(e.getKey())
                    .append(" levels\",\"Indicators\":{\"Indicator\":[")
                    .append(indicator("Price Map", level(p + 5 * step, "R1", true), level(p - 5 * step, "S1", true),
                            level(p + 2 * step, "minor", false)))
                    .append(',').append(indicator("AD", level(p + step, "AD", false)))
                    .append(',').append(indicator("VAR", level(p - 3 * step, "VAR", false)))
                    .append("]}}");
            separator = ",";
        }
        return json.append("]}}}").toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String indicator(String name, String... values) {
        return "{\"Name\":\"" + name + "\",\"Values\":{\"Value\":[" + String.join(",", values) + "]}}";
    }

    private static String level(double price, String label, boolean major) {
        return String.format(java.util.Locale.US, "{\"Name\":\"%.2f\",\"Label\":\"%s\",\"R\":%b,\"ForeColor\":\"#FFFFFF\",\"BackColor\":\"#000080\"}",
                price, label, major);
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    q.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    private static void reply(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        VendorServer s = new VendorServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("vendor stand-in on http://127.0.0.1:" + s.getPort());
    }
}
