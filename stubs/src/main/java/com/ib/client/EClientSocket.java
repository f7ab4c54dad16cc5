// Stand-in for com.ib.client.EClientSocket of the TWS socket API (old form), which no registry serves.
// A real socket client: each message is a 4-byte length followed by NUL-terminated text fields, the
// first field being the message id; EReader reads the answers on its own thread.
package com.ib.client;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class EClientSocket {
    static final int CLIENT_VERSION = 1;
    // outgoing message ids
    static final int REQ_MKT_DATA = 1, CANCEL_MKT_DATA = 2, PLACE_ORDER = 3, CANCEL_ORDER = 4, REQ_OPEN_ORDERS = 5,
            REQ_ACCOUNT_DATA = 6, REQ_CONTRACT_DATA = 9, REQ_MKT_DEPTH = 10, CANCEL_MKT_DEPTH = 11,
            REQ_AUTO_OPEN_ORDERS = 15, START_API = 71;
    static final int NOT_CONNECTED = 504, CONNECT_FAIL = 502, NO_VALID_ID = -1;

    private final EWrapper m_anyWrapper;
    private Socket m_socket;
    private DataOutputStream m_dos;
    private EReader m_reader;
    private volatile boolean m_connected;

    public EClientSocket(EWrapper anyWrapper) {
        m_anyWrapper = anyWrapper;
    }

    public boolean isConnected() {
        return m_connected;
    }

    /**
     * The real client's handshake writes its version and then the client id as bare fields and
     * reads the server version. This stub instead sends one length-prefixed START_API message and
     * reads and discards the server's first reply, so it only talks to a peer that uses this
     * framing.
     */
    public synchronized void eConnect(String host, int port, int clientId) {
        if (m_connected) {
            m_anyWrapper.error(NO_VALID_ID, 501, "Already connected.");
            return;
        }
        if (host == null || host.trim().isEmpty()) {
            host = "127.0.0.1";
        }
        try {
            Socket socket = new Socket(host.trim(), port);
            DataInputStream dis = new DataInputStream(socket.getInputStream());
            m_socket = socket;
            m_dos = new DataOutputStream(socket.getOutputStream());
            writeMessage(m_dos, START_API, CLIENT_VERSION, clientId);
            // the server answers with its version and connection time before anything else
            readMessage(dis);
            m_connected = true;
            m_reader = new EReader(this, dis, m_anyWrapper);
            m_reader.start();
        } catch (IOException | RuntimeException e) {
            close();
            m_anyWrapper.error(NO_VALID_ID, CONNECT_FAIL, "Couldn't connect to TWS. " + e);
        }
    }

    public synchronized void eDisconnect() {
        if (m_socket == null) {
            return;
        }
        m_connected = false;
        close();
    }

    private void close() {
        try {
            if (m_socket != null) {
                m_socket.close();
            }
        } catch (IOException e) {
            // closing anyway
        }
        m_socket = null;
        m_dos = null;
        m_reader = null;
    }

    /** Called by the reader when the stream ends while still connected. */
    synchronized boolean onReaderClosed() {
        boolean wasConnected = m_connected;
        m_connected = false;
        close();
        return wasConnected;
    }

    public synchronized void reqMktData(int tickerId, Contract contract, String genericTickList, boolean snapshot) {
        send(tickerId, REQ_MKT_DATA, tickerId, contractFields(contract), genericTickList, snapshot);
    }

    public synchronized void cancelMktData(int tickerId) {
        send(tickerId, CANCEL_MKT_DATA, tickerId);
    }

    public synchronized void reqMktDepth(int tickerId, Contract contract, int numRows) {
        send(tickerId, REQ_MKT_DEPTH, tickerId, contractFields(contract), numRows);
    }

    public synchronized void cancelMktDepth(int tickerId) {
        send(tickerId, CANCEL_MKT_DEPTH, tickerId);
    }

    public synchronized void reqContractDetails(int reqId, Contract contract) {
        send(reqId, REQ_CONTRACT_DATA, reqId, contractFields(contract));
    }

    public synchronized void placeOrder(int id, Contract contract, Order order) {
        send(id, PLACE_ORDER, id, contractFields(contract), order.m_action, order.m_totalQuantity, order.m_orderType,
                order.m_lmtPrice, order.m_auxPrice, order.m_tif, order.m_outsideRth);
    }

    public synchronized void cancelOrder(int id) {
        send(id, CANCEL_ORDER, id);
    }

    public synchronized void reqOpenOrders() {
        send(NO_VALID_ID, REQ_OPEN_ORDERS);
    }

    public synchronized void reqAutoOpenOrders(boolean bAutoBind) {
        send(NO_VALID_ID, REQ_AUTO_OPEN_ORDERS, bAutoBind);
    }

    public synchronized void reqAccountUpdates(boolean subscribe, String acctCode) {
        send(NO_VALID_ID, REQ_ACCOUNT_DATA, subscribe, acctCode);
    }

    static Object[] contractFields(Contract c) {
        return new Object[] { c.m_symbol, c.m_secType, c.m_exchange, c.m_currency, c.m_localSymbol, c.m_multiplier };
    }

    static Contract readContract(List<String> f, int at) {
        Contract c = new Contract();
        c.m_symbol = nul(f.get(at));
        c.m_secType = nul(f.get(at + 1));
        c.m_exchange = nul(f.get(at + 2));
        c.m_currency = nul(f.get(at + 3));
        c.m_localSymbol = nul(f.get(at + 4));
        c.m_multiplier = nul(f.get(at + 5));
        return c;
    }

    private static String nul(String s) {
        return s.isEmpty() ? null : s;
    }

    /**
     * The real client writes a version field after each message id and sends far more contract and
     * order fields. Here a message holds only the id and the fields each caller passes.
     */
    private void send(int id, Object... fields) {
        if (!m_connected) {
            m_anyWrapper.error(id, NOT_CONNECTED, "Not connected");
            return;
        }
        try {
            writeMessage(m_dos, fields);
        } catch (IOException e) {
            m_anyWrapper.error(id, NOT_CONNECTED, "Failed to send: " + e);
        }
    }

    private static void writeMessage(DataOutputStream out, Object... fields) throws IOException {
        StringBuilder sb = new StringBuilder();
        append(sb, fields);
        byte[] bytes = sb.toString().getBytes(StandardCharsets.UTF_8);
        out.writeInt(bytes.length);
        out.write(bytes);
        out.flush();
    }

    private static void append(StringBuilder sb, Object[] fields) {
        for (Object f : fields) {
            if (f instanceof Object[]) {
                append(sb, (Object[]) f);
            } else if (f instanceof Boolean) {
                sb.append((Boolean) f ? 1 : 0).append('\0');
            } else {
                sb.append(f == null ? "" : f).append('\0');
            }
        }
    }

    static List<String> readMessage(DataInputStream in) throws IOException {
        int len = in.readInt();
        byte[] bytes = new byte[len];
        in.readFully(bytes);
        List<String> fields = new ArrayList<>();
        int start = 0;
        for (int i = 0; i < len; i++) {
            if (bytes[i] == 0) {
                fields.add(new String(bytes, start, i - start, StandardCharsets.UTF_8));
                start = i + 1;
            }
        }
        return fields;
    }
}
