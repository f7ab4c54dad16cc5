// Stand-in for the broker hosts reached through the .NET bridge (TT, TransAct, S5, CQG desktop and
// NinjaTrader): one provider per listener, driving it from its own thread as those hosts do. It
// registers itself with add_listener, logs on any user with a non-empty password, answers
// every subscription (a repeated one too, keeping its one market) with the instrument, a snapshot
// and a stream of depth and trades from its own random walk, and works, modifies, cancels and
// fills orders. S5's provider also hands over an account whose listener gets summary, rate,
// position, order and fill callbacks; NinjaTrader's pushes two instruments once the window is up.
package bridgehost;

import bookmap.adapter.IAccount;
import bookmap.adapter.IAccountListener;
import bookmap.adapter.IAccountSummary;
import bookmap.adapter.ICurrencyRate;
import bookmap.adapter.IFill;
import bookmap.adapter.IListenerBase;
import bookmap.adapter.IOrder;
import bookmap.adapter.IPosition;
import bookmap.adapter.cqg.ICqgListener;
import bookmap.adapter.cqg.ICqgProvider;
import bookmap.adapter.nt.INtListener;
import bookmap.adapter.nt.INtProvider;
import bookmap.adapter.s5.IS5Listener;
import bookmap.adapter.s5.IS5Provider;
import bookmap.adapter.ta.ITaListener;
import bookmap.adapter.ta.ITaProvider;
import bookmap.adapter.tt.ITtListener;
import bookmap.adapter.tt.ITtProvider;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Simulates the broker hosts for these adapters by running every listener callback as a task on
 * one daemon thread, each task holding this provider's monitor, so the markets, orders and id
 * counters are only touched there; only the static subscribed log and format_price run in the
 * caller's thread. Tasks run in the order they were queued, so an order sent after a subscribe
 * finds that market, while one sent for an alias never subscribed is rejected. Every 100 ms each
 * market takes a random step, publishes the changed depth levels and, except for NinjaTrader, a
 * snapshot, and then matches its working orders. Each match fills an order's whole remaining
 * quantity at the best price of its side and then updates the market's position, average price and
 * realized profit before the status and account callbacks. fini and shut_down stop the thread with
 * shutdownNow, which drops queued tasks.
 */
public final class StandInProvider implements ITtProvider, ITaProvider, IS5Provider, ICqgProvider, INtProvider {
	enum Kind { TT, TA, S5, CQG, NT }

	static final double STEP = 0.25;
	static final double POINT_VALUE = 50;
	static final int LEVELS = 10;

	final Kind kind;
	final IListenerBase listener;
	final Map<String, Market> markets = new LinkedHashMap<>();
	final Map<String, Order> orders = new LinkedHashMap<>();
	final Account account = new Account();
	/** Every subscribe the hosts were asked, as "instrument exchange type". */
	public static final List<String> subscribed = new CopyOnWriteArrayList<>();
	private final ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "bridge-standin");
		t.setDaemon(true);
		return t;
	});
	private int nextOrder = 1;
	private int nextFill = 1;

	StandInProvider(Kind kind, IListenerBase listener) {
		this.kind = kind;
		this.listener = listener;
		switch (kind) {
		case TT: ((ITtListener) listener).add_listener((ITtProvider) this); break;
		case TA: ((ITaListener) listener).add_listener((ITaProvider) this); break;
		case S5: ((IS5Listener) listener).add_listener((IS5Provider) this); break;
		case CQG: ((ICqgListener) listener).add_listener((ICqgProvider) this); break;
		case NT: ((INtListener) listener).add_listener((INtProvider) this); break;
		}
		thread.scheduleAtFixedRate(() -> guard(this::tick), 100, 100, TimeUnit.MILLISECONDS);
		if (kind == Kind.NT) {
			thread.execute(() -> guard(this::pushInstruments));
		}
	}

	private void guard(Runnable r) {
		try {
			synchronized (this) {
				r.run();
			}
		} catch (RuntimeException e) {
			System.err.println("bridge stand-in: " + e);
		}
	}

	private void later(Runnable r) {
		thread.execute(() -> guard(r));
	}

	/** NinjaTrader pushes its chart instruments itself, once the window (the listener's host) is showing. */
	private void pushInstruments() {
		try {
			for (int i = 0; i < 300 && !(listener.getClass().getField("host").get(listener) instanceof Component c && c.isShowing()); i++) {
				Thread.sleep(100);
			}
		} catch (ReflectiveOperationException | InterruptedException e) {
			return;
		}
		subscribe("ES 12-26", "CME", "FUT");
		subscribe("NQ 12-26", "CME", "FUT");
	}

	@Override
	public void Connect(String user, String password, boolean demo) {
		later(() -> {
			boolean ok = user != null && !user.trim().isEmpty() && password != null && !password.isEmpty();
			switch (kind) {
			case TT:
				listener.on_warn(ok ? "TT API logged in" : "Make sure TT API is installed properly before launching BookMap.", !ok);
				break;
			case TA:
				listener.on_warn(ok ? "TransAct API logged on successfully." : "Make sure TA API is installed properly before launching BookMap.", !ok);
				break;
			case S5:
				listener.on_warn(ok ? "Logon/failover completed: API connected successfully." : "Logon failed with reason code InvalidUserOrPassword", !ok);
				if (ok) {
					((IS5Listener) listener).AccountSelected(account);
				}
				break;
			default:
				listener.on_warn(ok ? "API connected" : "Logon failed", !ok);
			}
		});
	}

	@Override
	public void drag_and_drop(int windowHandle) {
	}

	@Override
	public void subscribe(String instrument, String exchange, String type) {
		subscribed.add(instrument + " " + exchange + " " + type);
		later(() -> {
			String alias = kind == Kind.TT ? exchange + " " + instrument : instrument;
			if (instrument == null || !instrument.matches("[A-Za-z0-9 ._-]+")) {
				if (kind == Kind.S5) {
					((IS5Listener) listener).instrument_not_found(instrument, "Unknown contract");
				} else if (kind == Kind.CQG) {
					((ICqgListener) listener).instrument_not_found(instrument, "Unknown contract");
				} else {
					listener.instrument_not_found(instrument, exchange, type, "");
				}
				return;
			}
			switch (kind) {
			case S5: ((IS5Listener) listener).add_instrument(alias, instrument, STEP, POINT_VALUE); break;
			case CQG: ((ICqgListener) listener).add_instrument(alias, instrument, STEP, POINT_VALUE); break;
			case NT: ((INtListener) listener).add_instrument(instrument, instrument, exchange, STEP, POINT_VALUE, alias); break;
			default: listener.add_instrument(instrument, exchange, type, STEP, POINT_VALUE);
			}
			markets.computeIfAbsent(alias, Market::new); // a repeated subscribe keeps its market
		});
	}

	@Override
	public void unsubscribe(String alias) {
		later(() -> markets.remove(alias));
	}

	@Override
	public String format_price(String alias, double price) {
		return String.format(Locale.US, "%.2f", price);
	}

	@Override
	public void fini() {
		thread.shutdownNow();
	}

	@Override
	public void shut_down() {
		thread.shutdownNow();
	}

	@Override
	public void send_order(String alias, boolean isBuy, double limitPrice, double stopPrice, int qty, String tif) {
		later(() -> {
			Order o = new Order();
			o.id = "S" + nextOrder++;
			o.alias = alias;
			o.buy = isBuy;
			o.limit = limitPrice;
			o.stop = stopPrice;
			o.total = o.remaining = qty;
			o.tif = tif;
			o.created = System.currentTimeMillis();
			Market m = markets.get(alias);
			if (m == null || qty <= 0) {
				o.status = "REJECTED";
				if (kind == Kind.CQG) {
					((ICqgListener) listener).on_order_rejected(o.id, alias, isBuy, limitPrice, qty, "Rejected");
				} else {
					listener.on_order_rejected(alias, o.id, isBuy, limitPrice, qty);
				}
				return;
			}
			orders.put(o.id, o);
			double price = Double.isNaN(limitPrice) ? Double.isNaN(stopPrice) ? m.price(isBuy) : stopPrice : limitPrice;
			switch (kind) {
			case CQG: ((ICqgListener) listener).on_order_submitted(alias, o.id, isBuy, price, qty); break;
			case NT: ((INtListener) listener).on_new_order(alias, o.id, isBuy, price, qty); break;
			default: listener.on_order_submitted(alias, o.id, isBuy, qty, qty, price, "Working", tif);
			}
			account.orderChanged(o);
			match(m);
		});
	}

	@Override
	public void ModifyOrderPrice(String alias, String orderId, double price) {
		later(() -> {
			Order o = orders.get(orderId);
			if (o == null) {
				return;
			}
			if (!Double.isNaN(o.stop) && Double.isNaN(o.limit)) {
				o.stop = price;
			} else {
				o.limit = price;
			}
			updated(o, price);
		});
	}

	@Override
	public void ModifyOrderSize(String alias, String orderId, int size) {
		later(() -> {
			Order o = orders.get(orderId);
			if (o != null && size > 0) {
				o.total += size - o.remaining;
				o.remaining = size;
				updated(o, Double.isNaN(o.limit) ? o.stop : o.limit);
			}
		});
	}

	private void updated(Order o, double price) {
		switch (kind) {
		case CQG: ((ICqgListener) listener).on_order_updated(o.alias, o.id, price, o.remaining, o.remaining); break;
		case NT: ((INtListener) listener).on_order_updated(o.alias, o.id, price, o.remaining); break;
		default: listener.on_order_updated(o.alias, o.id, 1, o.total - o.remaining, o.remaining, o.remaining, price, o.tif, "");
		}
		account.orderChanged(o);
		Market m = markets.get(o.alias);
		if (m != null) {
			match(m);
		}
	}

	@Override
	public void cancel_order(String alias, String orderId) {
		later(() -> cancel(orders.get(orderId)));
	}

	private void cancel(Order o) {
		if (o == null || orders.remove(o.id) == null) {
			return;
		}
		o.status = "CANCELLED";
		switch (kind) {
		case CQG: ((ICqgListener) listener).on_order_canceled(o.alias, o.id); break;
		case NT: ((INtListener) listener).on_order_cancelled(o.alias, o.id); break;
		default: listener.on_order_deleted(o.alias, o.id, 0, 0, 0);
		}
		account.orderChanged(o);
	}

	@Override
	public void cancel_all(String alias) {
		later(() -> {
			for (Order o : new ArrayList<>(orders.values())) {
				if (o.alias.equals(alias)) {
					cancel(o);
				}
			}
		});
	}

	@Override
	public void close_positions(String alias) {
		cancel_all(alias);
		later(() -> {
			Market m = markets.get(alias);
			if (m != null && m.position != 0) {
				send_order(alias, m.position < 0, Double.NaN, Double.NaN, Math.abs(m.position), "DAY");
			}
		});
	}

	private void tick() {
		for (Market m : markets.values()) {
			m.step();
			match(m);
		}
	}

	/** Fills the working orders of the market that its best prices reach; stops trigger first. */
	private void match(Market m) {
		for (Iterator<Order> it = orders.values().iterator(); it.hasNext();) {
			Order o = it.next();
			if (!o.alias.equals(m.alias)) {
				continue;
			}
			double price = m.price(o.buy);
			if (!Double.isNaN(o.stop) && (o.buy ? price < o.stop : price > o.stop)) {
				continue;
			}
			if (!Double.isNaN(o.limit) && (o.buy ? price > o.limit : price < o.limit)) {
				continue;
			}
			it.remove();
			fill(m, o, price);
		}
	}

	private void fill(Market m, Order o, double price) {
		int qty = o.remaining;
		o.remaining = 0;
		o.status = "FILLED";
		String fillId = "F" + nextFill++;
		switch (kind) {
		case CQG:
			((ICqgListener) listener).on_execution(o.alias, o.id, price, qty);
			((ICqgListener) listener).on_order_filled(o.alias, o.id);
			break;
		case NT:
			((INtListener) listener).on_execution(o.alias, o.id, fillId, true, price, qty);
			break;
		default:
			listener.on_execution(o.alias, o.id, o.alias, qty, price, o.buy);
			listener.on_order_filled(o.alias, o.id, 3, qty, 0);
		}
		int before = m.position;
		m.position += o.buy ? qty : -qty;
		if (before != 0 && Integer.signum(before) != (o.buy ? 1 : -1)) {
			m.realized += (price - m.average) * Math.min(Math.abs(before), qty) * Integer.signum(before) * POINT_VALUE;
		}
		if (m.position == 0) {
			m.average = 0;
		} else if (Integer.signum(before) != Integer.signum(m.position)) {
			m.average = price;
		} else if (Math.abs(m.position) > Math.abs(before)) {
			m.average = (m.average * Math.abs(before) + price * qty) / Math.abs(m.position);
		}
		double pnl = m.unrealized();
		listener.on_status(o.alias, pnl, m.position, String.format(Locale.US, "%.2f", pnl),
				Math.max(m.position, 0), Math.max(-m.position, 0), Math.abs(m.position));
		account.filled(o, fillId, qty, price, m);
	}

	/** One instrument: a random walk of the best bid, in steps, with ten levels a side. */
	final class Market {
		final String alias;
		final Random random;
		int bid;
		TreeMap<Integer, Integer> bids = new TreeMap<>();
		TreeMap<Integer, Integer> asks = new TreeMap<>();
		int position;
		double average;
		double realized;

		Market(String alias) {
			this.alias = alias;
			this.random = new Random(alias.hashCode());
			this.bid = 4000 + random.nextInt(16000);
		}

		/** Price a market order of that side gets. */
		double price(boolean buy) {
			return (buy ? bid + 1 : bid) * STEP;
		}

		double unrealized() {
			return position == 0 ? 0 : (price(position < 0) - average) * position * POINT_VALUE;
		}

		void step() {
			boolean first = bids.isEmpty();
			if (!first && random.nextInt(2) == 0) {
				boolean buy = random.nextBoolean();
				int size = 1 + random.nextInt(5);
				listener.on_trade(alias, price(buy), size, buy ? 1 : -1, 0);
			}
			int move = first ? 2 : random.nextInt(10);
			bid += move == 0 ? -1 : move == 1 ? 1 : 0;
			TreeMap<Integer, Integer> oldBids = bids;
			TreeMap<Integer, Integer> oldAsks = asks;
			bids = new TreeMap<>();
			asks = new TreeMap<>();
			for (int i = 0; i < LEVELS; i++) {
				bids.put(bid - i, oldBids.containsKey(bid - i) && random.nextInt(3) > 0 ? oldBids.get(bid - i) : 1 + random.nextInt(50));
				asks.put(bid + 1 + i, oldAsks.containsKey(bid + 1 + i) && random.nextInt(3) > 0 ? oldAsks.get(bid + 1 + i) : 1 + random.nextInt(50));
			}
			send(true, oldBids, bids);
			send(false, oldAsks, asks);
			if (kind != Kind.NT) {
				listener.on_snapshot(alias, bid * STEP, bids.get(bid), (bid + 1) * STEP, asks.get(bid + 1));
			}
		}

		/** Changed levels of one side, removed ones with size 0. */
		private void send(boolean isBid, TreeMap<Integer, Integer> old, TreeMap<Integer, Integer> book) {
			List<int[]> changes = new ArrayList<>();
			for (Integer price : old.keySet()) {
				if (!book.containsKey(price)) {
					changes.add(new int[] {price, 0, LEVELS});
				}
			}
			int index = 0;
			for (Integer price : isBid ? book.descendingKeySet() : book.keySet()) {
				if (!book.get(price).equals(old.get(price)) || index == 0) {
					changes.add(new int[] {price, book.get(price), index});
				}
				index++;
			}
			if (kind == Kind.NT) {
				// level index 0 is the best price; operation 1 updates a level
				for (int[] c : changes) {
					((INtListener) listener).on_depth_data(alias, isBid ? 1 : 0, "", c[2], 1, c[0] * STEP, c[1]);
				}
				if (!changes.isEmpty()) {
					((INtListener) listener).on_data(alias, isBid, (isBid ? bid : bid + 1) * STEP, book.get(isBid ? bid : bid + 1));
				}
				return;
			}
			int[] prices = new int[changes.size()];
			int[] sizes = new int[changes.size()];
			for (int i = 0; i < prices.length; i++) {
				prices[i] = changes.get(i)[0];
				sizes[i] = changes.get(i)[1];
			}
			if (prices.length > 0) {
				listener.on_depth_incr(alias, isBid, prices, sizes);
			}
		}
	}

	/** An order as the host keeps it; S5's account shows it as an IOrder. */
	final class Order implements IOrder {
		String id;
		String alias;
		boolean buy;
		double limit;
		double stop;
		int total;
		int remaining;
		String tif;
		String status = "WORKING";
		long created;
		long updated = System.currentTimeMillis();

		public String getId() { return id; }
		public String getContract() { return alias; }
		public boolean isWorking() { return status.equals("WORKING"); }
		public boolean isCancelled() { return status.equals("CANCELLED"); }
		public boolean isFilled() { return status.equals("FILLED"); }
		public boolean isBuySide() { return buy; }
		public double getLimitPrice() { return limit; }
		public double getStopPrice() { return stop; }
		public int getTotalQuantity() { return total; }
		public int getRemainingQuantity() { return remaining; }
		public String getOrderType() {
			return Double.isNaN(limit) ? Double.isNaN(stop) ? "MKT" : "STP" : Double.isNaN(stop) ? "LMT" : "STP_LMT";
		}
		public String getDuration() { return tif; }
		public String getStatus() { return status; }
		public long getCreationTime() { return created; }
		public long getLastUpdateTime() { return updated; }
	}

	/** S5's one simulated account. */
	final class Account implements IAccount {
		final List<IAccountListener> listeners = new CopyOnWriteArrayList<>();

		public String getId() { return "1"; }
		public String getName() { return "Simulated"; }
		public String getNumber() { return "SIM-1"; }
		public String getBroker() { return "Stand-in"; }

		public void AddListener(IAccountListener l) {
			listeners.add(l);
			later(this::summary);
		}

		public void RemoveListener(IAccountListener l) {
			listeners.remove(l);
		}

		public void CancelOrder(String orderId) {
			later(() -> cancel(orders.get(orderId)));
		}

		public void ConvertToMarket(String orderId) {
			later(() -> {
				Order o = orders.remove(orderId);
				Market m = o == null ? null : markets.get(o.alias);
				if (m != null) {
					fill(m, o, m.price(o.buy));
				}
			});
		}

		void orderChanged(Order o) {
			o.updated = System.currentTimeMillis();
			for (IAccountListener l : listeners) {
				l.OnOrderChanged(o);
			}
		}

		void filled(Order o, String fillId, int qty, double price, Market m) {
			long time = System.currentTimeMillis();
			IFill fill = new IFill() {
				public String getId() { return fillId; }
				public String getOrderId() { return o.id; }
				public int getQuantity() { return qty; }
				public double getAveragePrice() { return price; }
				public long getTimestamp() { return time; }
			};
			double unrealized = m.unrealized();
			IPosition position = new IPosition() {
				public int getId() { return m.alias.hashCode(); }
				public long getDate() { return time; }
				public int getSize() { return m.position; }
				public double getPrice() { return m.average; }
				public String getSymbol() { return m.alias; }
				public String getCurrency() { return "USD"; }
				public String getDescription() { return m.alias; }
				public double getUnrealizedProfitLoss() { return unrealized; }
			};
			for (IAccountListener l : listeners) {
				l.OnOrderFilled(o, fill);
				l.OnPositionChanged(position);
			}
			orderChanged(o);
			summary();
		}

		void summary() {
			double unrealized = 0;
			double closed = 0;
			for (Market m : markets.values()) {
				unrealized += m.unrealized();
				closed += m.realized;
			}
			final double open = unrealized;
			final double realized = closed;
			IAccountSummary summary = new IAccountSummary() {
				public String getCurrency() { return "USD"; }
				public double getPreviousDayBalance() { return 100000; }
				public double getRealizedProfitLoss() { return realized; }
				public double getUnrealizedProfitLoss() { return open; }
				public double getCollateralOnDeposit() { return 0; }
				public double getCashExcess() { return 100000 + realized + open; }
			};
			ICurrencyRate rate = new ICurrencyRate() {
				public String getMasterCurrency() { return "USD"; }
				public String getTargetCurrency() { return "USD"; }
				public double getCurrentRate() { return 1; }
			};
			for (IAccountListener l : listeners) {
				l.OnAccountSummaryChanged(summary);
				l.OnCurrencyRateChanged(rate);
			}
		}
	}
}
