// Stand-in for the broker's web API server: a TLS WebSocket server on 127.0.0.1 speaking the
// messages of stubs/src/main/proto/webapi.proto. It logs on any user with a non-empty password
// (one simulated account), resolves any symbol of letters and digits to a future, streams quotes,
// depth and trades from its own random walk, and works, modifies, cancels and fills orders.
// Run: java cqghost.WebApiServer [port] [trust store file]; then give the program the setting
// CqgServerUrl=wss://127.0.0.1:PORT/ and the JVM options
// -Djavax.net.ssl.trustStore=FILE -Djavax.net.ssl.trustStorePassword=standin
package cqghost;

import com.cqg.webapi.Proto;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ByteChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;

import org.java_websocket.SSLSocketChannel2;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;

public final class WebApiServer extends WebSocketServer {
	public static final String PASSWORD = "standin";
	/** Self-signed key and certificate for 127.0.0.1 (PKCS12, password above); it also serves as trust store. */
	private static final String KEY_STORE =
			"MIIEEgIBAzCCA7wGCSqGSIb3DQEHAaCCA60EggOpMIIDpTCCASwGCSqGSIb3DQEHAaCCAR0EggEZMIIBFTCCAREGCyqGSIb3DQEM"
			+ "CgECoIG9MIG6MGYGCSqGSIb3DQEFDTBZMDgGCSqGSIb3DQEFDDArBBRa3CmIOZobjdS2mLG1OEw2/lWNsQICJxACASAwDAYIKoZI"
			+ "hvcNAgkFADAdBglghkgBZQMEASoEELl/k7prLb5Frw7P44ZJxwYEUCzm8lkwmi+Hf0GCi0pg0munrjA4/q4TYrEtD9ceCET3uRdK"
			+ "jF688U63YuRllatf8f3P/GPxxdfpPI4SiKcqPGDMFbmzq2QHe3T7+rUu6i5vMUIwHQYJKoZIhvcNAQkUMRAeDgBzAHQAYQBuAGQA"
			+ "aQBuMCEGCSqGSIb3DQEJFTEUBBJUaW1lIDE3OTc0ODA1NjQzMDcwggJxBgkqhkiG9w0BBwagggJiMIICXgIBADCCAlcGCSqGSIb3"
			+ "DQEHATBmBgkqhkiG9w0BBQ0wWTA4BgkqhkiG9w0BBQwwKwQUarW+myqd3JZYFBZxM+BkoakyaQoCAicQAgEgMAwGCCqGSIb3DQIJ"
			+ "BQAwHQYJYIZIAWUDBAEqBBAq88zOu83YvWDgqtOcBZ9egIIB4OJxkAGh/NgnAd+RM3ZQZuMHKvUDcpX9usfW0duYVK/UKYN902n5"
			+ "rUopDzkUPNenO3xNHW0taaFHBPhsZ8Rxk+QYgKnCr8zR52gr440tPTSDSdfnfr9o4M6rKXXRBsydyqhVRieqHu+/udYk8ihQYo2D"
			+ "LA5283qkt+dBamKt0Rkngqjy2p+FBvoYXT7wHWyFTyM+Pqoz3w6g1lDD3P9ckDwuGMx/29hlOEsFkiKekdLdHCfhub56QYcuWay+"
			+ "t4CHWEwgwNd5o096fwTj+AjQR9ux4yFMF/2mY11OqPIybS2EGpVvP9zmG4m3NxmeN19X+FB84H6elz8FxNCaQ8HAe4aoxvTNhQBr"
			+ "fzEAoX+xy4cmm4jDnsRSBG5Y5KwtWtipVzvP0lkXeqAEhrc7ueRS/ACKLNGQIIqOP5kWQs476NkGHc065gt+Wuj3BHjwM3PKmeQP"
			+ "/mQ4MqwvqzCbQnRlwf5qU7DK8pe0xX8mydPFNY9rpW9CWdJNHACIMeXNIbyA8+FjQ7HhuTczxn/EJ0yc4dBu/Nnz04sy/r1v5OR/"
			+ "SEPnCMMN1R+QtBUZBVqFqYfzHAp2aE4pFo7YQuIV+kamylpaQbxeuV8l7Gb+Upq8uD+AKppDelNbdfme9k+Aqbaz4TBNMDEwDQYJ"
			+ "YIZIAWUDBAIBBQAEIEA5Ykx4wB8Rbuevzf1jwKc9JvQ6x+qZRXoKNio0zlMwBBQdc5ZmNQYafZYIRIydB8OzM/DYBwICJxA=";

	static final int ACCOUNT_ID = 101;
	static final int BROKERAGE_ID = 1;
	/** Prices are integers in units of PRICE_SCALE; one tick is TICK units. */
	static final double PRICE_SCALE = 0.01;
	static final int TICK = 25;
	static final int LEVELS = 10;

	private final Map<String, Market> marketsBySymbol = new HashMap<>();
	private final Map<Integer, Market> marketsById = new HashMap<>();
	private final Map<WebSocket, Session> sessions = new ConcurrentHashMap<>();
	private final ScheduledExecutorService ticker = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "cqg-standin-ticker");
		t.setDaemon(true);
		return t;
	});
	private final long baseMillis = System.currentTimeMillis() / 1000 * 1000;
	private int nextOrder = 1;
	private int nextTrade = 1;

	public WebApiServer(int port) throws Exception {
		super(new InetSocketAddress("127.0.0.1", port));
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore(), PASSWORD.toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		setWebSocketFactory(new DefaultSSLWebSocketServerFactory(context) {
			@Override
			public ByteChannel wrapChannel(SocketChannel channel, SelectionKey key) throws IOException {
				// the library's TLS channel predates TLS 1.3
				SSLEngine engine = sslcontext.createSSLEngine();
				engine.setUseClientMode(false);
				engine.setEnabledProtocols(new String[] {"TLSv1.2"});
				return new SSLSocketChannel2(channel, engine, exec, key);
			}
		});
	}

	public static KeyStore keyStore() throws Exception {
		KeyStore store = KeyStore.getInstance("PKCS12");
		store.load(new ByteArrayInputStream(Base64.getDecoder().decode(KEY_STORE)), PASSWORD.toCharArray());
		return store;
	}

	/** Writes the store that a client names as javax.net.ssl.trustStore. */
	public static void writeTrustStore(Path file) throws IOException {
		Files.write(file, Base64.getDecoder().decode(KEY_STORE));
	}

	/** Starts the server and waits (at most 5 s) until it listens; returns its port. */
	public int startAndWait() throws InterruptedException {
		start();
		for (int i = 0; i < 500 && getPort() <= 0; i++) {
			Thread.sleep(10);
		}
		ticker.scheduleAtFixedRate(this::tick, 100, 100, TimeUnit.MILLISECONDS);
		return getPort();
	}

	/** Waits (at most 2 s) for closes that clients began to end: stop() closes what is left while holding the
	 * library's connection set, which a close under way also needs, so the two would wait on each other. */
	public void shutdown() throws IOException, InterruptedException {
		ticker.shutdownNow();
		for (int i = 0; i < 100 && !connections().isEmpty(); i++) {
			Thread.sleep(20);
		}
		stop();
	}

	public static void main(String[] args) throws Exception {
		WebApiServer server = new WebApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		Path trust = Path.of(args.length > 1 ? args[1] : "cqg-standin-truststore.p12");
		writeTrustStore(trust);
		int port = server.startAndWait();
		System.out.println("CqgServerUrl=wss://127.0.0.1:" + port + "/");
		System.out.println("-Djavax.net.ssl.trustStore=" + trust.toAbsolutePath() + " -Djavax.net.ssl.trustStorePassword=" + PASSWORD);
	}

	@Override
	public void onOpen(WebSocket conn, ClientHandshake handshake) {
		sessions.put(conn, new Session(conn));
	}

	@Override
	public void onClose(WebSocket conn, int code, String reason, boolean remote) {
		sessions.remove(conn);
	}

	@Override
	public void onError(WebSocket conn, Exception ex) {
		System.err.println("cqg stand-in: " + ex);
	}

	@Override
	public void onMessage(WebSocket conn, String message) {
	}

	@Override
	public void onMessage(WebSocket conn, ByteBuffer bytes) {
		Session session = sessions.get(conn);
		if (session == null) {
			return;
		}
		try {
			byte[] data = new byte[bytes.remaining()];
			bytes.get(data);
			Proto.ClientMsg msg = Proto.ClientMsg.parseFrom(data);
			synchronized (this) {
				session.handle(msg);
			}
		} catch (InvalidProtocolBufferException e) {
			conn.close(1003, "bad message");
		}
	}

	/** Moves every subscribed market one step and sends each subscriber the change. */
	private synchronized void tick() {
		for (Market market : marketsById.values()) {
			boolean watched = false;
			for (Session s : sessions.values()) {
				watched |= s.levels.containsKey(market.id);
			}
			if (!watched) {
				continue;
			}
			Proto.RealTimeMarketData update = market.step();
			for (Session s : sessions.values()) {
				Integer level = s.levels.get(market.id);
				// Any level other than none gets the whole stream, trades and ten-level book
				// alike. The real server sends book depth only to subscriptions at the depth
				// level.
				if (level != null && level != Proto.MarketDataSubscription.Level.NONE_VALUE) {
					s.send(Proto.ServerMsg.newBuilder().addRealTimeMarketData(update));
				}
				s.matchOrders(market);
			}
		}
	}

	private long now() {
		return System.currentTimeMillis() - baseMillis;
	}

	/** Chain order ids are base32 text, as the client decodes them. */
	static String base32(int n) {
		final String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
		StringBuilder sb = new StringBuilder();
		do {
			sb.insert(0, alphabet.charAt(n & 31));
			n >>>= 5;
		} while (n != 0);
		return sb.toString();
	}

	/** One instrument: a random walk of the best bid with ten levels a side. */
	final class Market {
		final int id;
		final Proto.ContractMetadata metadata;
		final Random random;
		int bestBid;
		int totalVolume;
		TreeMap<Integer, Integer> bids = new TreeMap<>();
		TreeMap<Integer, Integer> asks = new TreeMap<>();

		Market(int id, String symbol) {
			this.id = id;
			this.random = new Random(symbol.hashCode());
			this.bestBid = (1000 + random.nextInt(4000)) * 100;
			this.metadata = Proto.ContractMetadata.newBuilder().setContractId(id).setContractSymbol(symbol)
					.setCorrectPriceScale(PRICE_SCALE).setDisplayPriceScale(2).setTickSize(TICK * PRICE_SCALE)
					.setTickValue(12.5).setCurrency("USD").setDescription("Stand-in future " + symbol).build();
			rebuild();
		}

		int bestAsk() {
			return bestBid + TICK;
		}

		private void rebuild() {
			TreeMap<Integer, Integer> b = new TreeMap<>();
			TreeMap<Integer, Integer> a = new TreeMap<>();
			for (int i = 0; i < LEVELS; i++) {
				int bp = bestBid - i * TICK;
				int ap = bestAsk() + i * TICK;
				b.put(bp, bids.containsKey(bp) && random.nextInt(3) > 0 ? bids.get(bp) : 1 + random.nextInt(50));
				a.put(ap, asks.containsKey(ap) && random.nextInt(3) > 0 ? asks.get(ap) : 1 + random.nextInt(50));
			}
			bids = b;
			asks = a;
		}

		Proto.RealTimeMarketData snapshot() {
			Proto.RealTimeMarketData.Builder md = Proto.RealTimeMarketData.newBuilder().setContractId(id)
					.setIsSnapshot(true).setSnapshotValues(Proto.MarketSnapshotValues.newBuilder().setTotalVolume(totalVolume));
			addBook(md, bids, null, true);
			addBook(md, asks, null, false);
			return md.build();
		}

		Proto.RealTimeMarketData step() {
			TreeMap<Integer, Integer> oldBids = bids;
			TreeMap<Integer, Integer> oldAsks = asks;
			Proto.RealTimeMarketData.Builder md = Proto.RealTimeMarketData.newBuilder().setContractId(id);
			if (random.nextInt(2) == 0) {
				boolean buy = random.nextBoolean();
				int size = 1 + random.nextInt(5);
				totalVolume += size;
				md.addQuote(Proto.Quote.newBuilder().setType(0).setPrice(buy ? bestAsk() : bestBid).setVolume(size));
			}
			int move = random.nextInt(10);
			if (move == 0) {
				bestBid -= TICK;
			} else if (move == 1) {
				bestBid += TICK;
			}
			rebuild();
			addBook(md, bids, oldBids, true);
			addBook(md, asks, oldAsks, false);
			return md.build();
		}

		/** Best price first (type 1/2), then the other levels (3/4); levels gone since old get size 0. */
		private void addBook(Proto.RealTimeMarketData.Builder md, TreeMap<Integer, Integer> book,
				TreeMap<Integer, Integer> old, boolean bid) {
			int best = bid ? book.lastKey() : book.firstKey();
			for (Map.Entry<Integer, Integer> e : book.entrySet()) {
				if (old != null && e.getValue().equals(old.get(e.getKey())) && e.getKey() != best) {
					continue;
				}
				int type = e.getKey() == best ? (bid ? 1 : 2) : (bid ? 3 : 4);
				md.addQuote(Proto.Quote.newBuilder().setType(type).setPrice(e.getKey()).setVolume(e.getValue()));
			}
			if (old != null) {
				for (Integer price : old.keySet()) {
					if (!book.containsKey(price)) {
						md.addQuote(Proto.Quote.newBuilder().setType(bid ? 3 : 4).setPrice(price).setVolume(0));
					}
				}
			}
		}
	}

	/** A working order of a session. */
	static final class WorkingOrder {
		String orderId;
		String chainOrderId;
		Proto.Order.Builder order;
		int fillQty;
		int status;
		long submissionTime;
	}

	/** One client connection. */
	final class Session {
		final WebSocket socket;
		boolean loggedOn;
		String sessionToken;
		final Map<Integer, Integer> levels = new HashMap<>();
		final Map<String, WorkingOrder> orders = new HashMap<>();
		/**
		 * Positions, average prices and working orders live in the session, so a new connection
		 * starts flat with no orders. The real server keeps these per account.
		 */
		final Map<Integer, int[]> positions = new HashMap<>();
		final Map<Integer, Double> averagePrices = new HashMap<>();

		Session(WebSocket socket) {
			this.socket = socket;
		}

		void send(Proto.ServerMsg.Builder msg) {
			if (socket.isOpen()) {
				socket.send(msg.build().toByteArray());
			}
		}

		void handle(Proto.ClientMsg msg) {
			Proto.ServerMsg.Builder out = Proto.ServerMsg.newBuilder();
			if (msg.hasLogon()) {
				Proto.Logon logon = msg.getLogon();
				Proto.LogonResult.Builder result = Proto.LogonResult.newBuilder();
				if (logon.getUserName().isEmpty() || logon.getPassword().isEmpty()) {
					result.setResultCode(Proto.LogonResult.ResultCode.FAILURE_VALUE).setTextMessage("Invalid user name or password.");
				} else {
					loggedOn = true;
					sessionToken = Long.toHexString(new Random().nextLong());
					result.setResultCode(Proto.LogonResult.ResultCode.SUCCESS_VALUE).setSessionToken(sessionToken)
							.setBaseTime(Instant.ofEpochMilli(baseMillis).toString());
				}
				out.setLogonResult(result);
			}
			if (msg.hasRestoreSession()) {
				// The token is held per connection, so a fresh connection has none and its restore
				// fails. Only the connection that logged on can restore, whereas the real server
				// accepts the token on a new connection after a disconnect.
				boolean ok = msg.getRestoreSession().getSessionToken().equals(sessionToken);
				loggedOn = ok;
				out.setRestoreSessionResult(Proto.RestoreSessionResult.newBuilder()
						.setResultCode(ok ? Proto.RestoreSessionResult.ResultCode.SUCCESS_VALUE
								: Proto.RestoreSessionResult.ResultCode.FAILURE_VALUE)
						.setBaseTime(Instant.ofEpochMilli(baseMillis).toString()));
			}
			if (msg.hasLogoff()) {
				loggedOn = false;
				out.setLoggedOff(Proto.LoggedOff.newBuilder().setLogoffReason(Proto.LoggedOff.LogoffReason.BY_REQUEST_VALUE));
			}
			if (!loggedOn) {
				send(out);
				return;
			}
			// Requests this handler does not read, such as trade subscriptions, get no answer.
			// Order and position statuses are sent unasked, while the real server sends them under
			// a trade subscription.
			for (Proto.InformationRequest request : msg.getInformationRequestList()) {
				out.addInformationReport(inform(request));
			}
			List<Proto.RealTimeMarketData> snapshots = new ArrayList<>();
			for (Proto.MarketDataSubscription sub : msg.getMarketDataSubscriptionList()) {
				Market market = marketsById.get(sub.getContractId());
				if (market != null) {
					levels.put(market.id, sub.getLevel());
					if (sub.getLevel() != Proto.MarketDataSubscription.Level.NONE_VALUE) {
						snapshots.add(market.snapshot());
					}
				}
			}
			out.addAllRealTimeMarketData(snapshots);
			send(out);
			for (Proto.OrderRequest request : msg.getOrderRequestList()) {
				order(request);
			}
		}

		private Proto.InformationReport.Builder inform(Proto.InformationRequest request) {
			Proto.InformationReport.Builder report = Proto.InformationReport.newBuilder().setId(request.getId()).setStatusCode(0);
			if (request.hasAccountsRequest()) {
				report.setAccountsReport(Proto.AccountsReport.newBuilder().addBrokerage(Proto.Brokerage.newBuilder()
						.setId(BROKERAGE_ID).setName("Stand-in brokerage").addSalesSeries(Proto.SalesSeries.newBuilder()
								.addAccount(Proto.Account.newBuilder().setAccountId(ACCOUNT_ID)
										.setBrokerageAccountId("SIM" + ACCOUNT_ID).setName("Simulated")))));
			}
			if (request.hasSymbolResolutionRequest()) {
				String symbol = request.getSymbolResolutionRequest().getSymbol().toUpperCase();
				if (!symbol.matches("[A-Z0-9.]+")) {
					return report.setStatusCode(104).setTextMessage("Symbol not found: " + symbol);
				}
				Market market = marketsBySymbol.get(symbol);
				if (market == null) {
					market = new Market(marketsById.size() + 1, symbol);
					marketsBySymbol.put(symbol, market);
					marketsById.put(market.id, market);
				}
				report.setSymbolResolutionReport(Proto.SymbolResolutionReport.newBuilder().setContractMetadata(market.metadata));
			}
			if (request.hasLastStatementBalancesRequest()) {
				// The report is a fixed 100000 USD balance and cash excess with zero collateral,
				// not the account's actual statement.
				report.setLastStatementBalancesReport(Proto.LastStatementBalancesReport.newBuilder()
						.addBalance(Proto.Balance.newBuilder().setId(1).setAccountId(ACCOUNT_ID).setStatementDate(0)
								.setCurrency("USD").setBalance(100000).setCollateral(0).setCashExcess(100000).setMvo(0)));
			}
			if (request.hasCurrencyRatesRequest()) {
				// Only one rate, USD to USD at 1, is reported.
				report.setCurrencyRatesReport(Proto.CurrencyRatesReport.newBuilder()
						.addBrokerageCurrencyRates(Proto.BrokerageCurrencyRates.newBuilder().setBrokerageId(BROKERAGE_ID)
								.setMasterCurrency("USD").addCurrencyRate(Proto.CurrencyRate.newBuilder().setCurrency("USD").setRate(1))));
			}
			return report;
		}

		private void order(Proto.OrderRequest request) {
			if (request.hasNewOrder()) {
				Proto.Order order = request.getNewOrder().getOrder();
				WorkingOrder w = new WorkingOrder();
				int n = nextOrder++;
				w.orderId = "O" + n;
				w.chainOrderId = base32(n);
				w.order = order.toBuilder();
				w.submissionTime = now();
				Market market = marketsById.get(order.getContractId());
				if (market == null || order.getAccountId() != ACCOUNT_ID || order.getQty() <= 0) {
					w.status = Proto.OrderStatus.Status.REJECTED_VALUE;
					sendStatus(w, market, "Order rejected: unknown contract or account, or no quantity");
					return;
				}
				orders.put(w.orderId, w);
				w.status = Proto.OrderStatus.Status.WORKING_VALUE;
				sendStatus(w, market, null);
				matchOrders(market);
			} else if (request.hasModifyOrder()) {
				Proto.ModifyOrder modify = request.getModifyOrder();
				WorkingOrder w = find(modify.getOrderId());
				if (w == null || w.status != Proto.OrderStatus.Status.WORKING_VALUE) {
					return;
				}
				w.order.setClOrderId(modify.getClOrderId());
				if (modify.hasQty()) {
					w.order.setQty(modify.getQty());
				}
				if (modify.hasLimitPrice()) {
					w.order.setLimitPrice(modify.getLimitPrice());
				}
				if (modify.hasStopPrice()) {
					w.order.setStopPrice(modify.getStopPrice());
				}
				Market market = marketsById.get(w.order.getContractId());
				sendStatus(w, market, null);
				matchOrders(market);
			} else if (request.hasCancelOrder()) {
				WorkingOrder w = find(request.getCancelOrder().getOrderId());
				if (w == null || w.status != Proto.OrderStatus.Status.WORKING_VALUE) {
					return;
				}
				w.order.setClOrderId(request.getCancelOrder().getClOrderId());
				w.status = Proto.OrderStatus.Status.CANCELLED_VALUE;
				orders.remove(w.orderId);
				sendStatus(w, marketsById.get(w.order.getContractId()), null);
			}
		}

		private WorkingOrder find(String id) {
			WorkingOrder w = orders.get(id);
			if (w == null) {
				for (WorkingOrder o : orders.values()) {
					if (o.chainOrderId.equals(id)) {
						w = o;
					}
				}
			}
			return w;
		}

		/** Fills working orders of the market that its best prices reach; stops trigger into market or limit orders. */
		void matchOrders(Market market) {
			for (Iterator<WorkingOrder> it = orders.values().iterator(); it.hasNext();) {
				WorkingOrder w = it.next();
				Proto.Order.Builder o = w.order;
				if (o.getContractId() != market.id) {
					continue;
				}
				boolean buy = o.getSide() == Proto.Order.Side.BUY_VALUE;
				int price = buy ? market.bestAsk() : market.bestBid;
				int type = o.getOrderType();
				if ((type == Proto.Order.OrderType.STP_VALUE || type == Proto.Order.OrderType.STP_LMT_VALUE)
						&& (buy ? price < o.getStopPrice() : price > o.getStopPrice())) {
					continue;
				}
				if ((type == Proto.Order.OrderType.LMT_VALUE || type == Proto.Order.OrderType.STP_LMT_VALUE)
						&& (buy ? price > o.getLimitPrice() : price < o.getLimitPrice())) {
					continue;
				}
				// The whole remaining quantity fills at once at the best price, however small the
				// size shown at that level, so there are none of the partial fills the real server
				// can report.
				int qty = o.getQty() - w.fillQty;
				w.fillQty += qty;
				w.status = Proto.OrderStatus.Status.FILLED_VALUE;
				it.remove();
				Proto.TransactionStatus fill = Proto.TransactionStatus.newBuilder()
						.setStatus(Proto.TransactionStatus.Status.FILL_VALUE)
						.addTrade(Proto.Trade.newBuilder().setTradeId("T" + nextTrade++).setPrice(price).setQty(qty)
								.setTradeUtcTime(now())).build();
				Proto.OrderStatus.Builder status = status(w, market, null).addTransactionStatus(fill);
				send(Proto.ServerMsg.newBuilder().addOrderStatus(status).addPositionStatus(position(market, buy ? qty : -qty, price)));
			}
		}

		/** Net position of the contract after a fill of signed qty at price, as one open position. */
		private Proto.PositionStatus.Builder position(Market market, int signedQty, int price) {
			int[] net = positions.computeIfAbsent(market.id, k -> new int[1]);
			double fillPrice = price * PRICE_SCALE;
			double avg = averagePrices.getOrDefault(market.id, 0.0);
			int before = net[0];
			net[0] += signedQty;
			if (net[0] == 0) {
				avg = 0;
			} else if (Integer.signum(before) != Integer.signum(net[0])) {
				avg = fillPrice;
			} else if (Math.abs(net[0]) > Math.abs(before)) {
				avg = (avg * Math.abs(before) + fillPrice * Math.abs(signedQty)) / Math.abs(net[0]);
			}
			averagePrices.put(market.id, avg);
			return Proto.PositionStatus.newBuilder().setAccountId(ACCOUNT_ID).setContractId(market.id)
					.setIsShortOpenPosition(net[0] < 0).setContractMetadata(market.metadata)
					.addOpenPosition(Proto.OpenPosition.newBuilder().setId(market.id).setQty(Math.abs(net[0]))
							.setPrice(avg).setStatementDate(now()));
		}

		private Proto.OrderStatus.Builder status(WorkingOrder w, Market market, String text) {
			Proto.OrderStatus.Builder status = Proto.OrderStatus.newBuilder().setOrderId(w.orderId)
					.setChainOrderId(w.chainOrderId).setStatus(w.status).setOrder(w.order).setFillQty(w.fillQty)
					.setRemainingQty(w.status == Proto.OrderStatus.Status.WORKING_VALUE ? w.order.getQty() - w.fillQty : 0)
					.setSubmissionUtcTime(w.submissionTime).setStatusUtcTime(now());
			if (market != null) {
				status.addContractMetadata(market.metadata);
			}
			if (text != null) {
				status.addTransactionStatus(Proto.TransactionStatus.newBuilder().setTextMessage(text));
			}
			return status;
		}

		private void sendStatus(WorkingOrder w, Market market, String text) {
			send(Proto.ServerMsg.newBuilder().addOrderStatus(status(w, market, text)));
		}
	}
}
