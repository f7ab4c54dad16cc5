/*
 * Simulates order matching through one shared instance. submitOrder registers an order in
 * ordersById and places it as a resting order or a stop in a per-instrument SimulatedOrderBook.
 * Fills go through onOrderStart and onOrderHalfExecution, which report executions and status to
 * the SimulatorListener. onOrderFinish then removes finished or cancelled orders from the book and
 * from ordersById. Market volume arrives through the static addVolume, so the constructor must run
 * first. Public mutators synchronize on this instance.
 */
package velox.bookmap;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import velox.common.Utils;

public class OrderBook2 implements OrderEventListener {
	/**
	 * Per-instrument books, created when first needed by submitOrder or addVolumeLocked.
	 */
	final TreeMap<Integer, SimulatedOrderBook> levelsByPrice = new TreeMap<>();
	/**
	 * Live orders by order id; an entry is added in submitOrder and removed only in onOrderFinish.
	 */
	private final HashMap<Integer, Order2> ordersById = new HashMap<>();
    final SimulatorListener listener;
    /**
     * Set by the constructor; addVolume dereferences it, so calling addVolume before any book
     * exists throws NullPointerException.
     */
    private static OrderBook2 instance;

	public OrderBook2(SimulatorListener listener) {
		assert instance == null;
		instance = this;
		this.listener = listener;
	}

	public final void submitOrder(int orderId, Order2 order) {
		listener.onStopActivated(order);
		// A stop not yet triggered is cancelled at once if its stop price is already crossed. For
		// example, a buy stop at 100 is cancelled when the last tick is 101.
		if (order.type != OrderType.MKT && order.type != OrderType.LMT && !order.stopTriggered
				&& checkStopTriggered(order)) {
			listener.onOrderStatus(orderId, OrderStatus.CANCELLED, order.size);
			return;
		}
		// The status is sent before the lock is taken, so listeners see SUBMITTED before the order
		// is in the book.
		listener.onOrderStatus(orderId, OrderStatus.SUBMITTED, order.size);
		synchronized (this) {
			OrderManager security = order.security;
			// Points the security's position listener at this book so the security's events reach
			// it.
			if(this != security.positionListener) {
				security.positionListener = this;
			}
			// The id and order.id must match, because id is the key in ordersById.
			assert orderId == order.id;
			levelsByPrice.putIfAbsent(security.instrumentId, new SimulatedOrderBook(this));
			final SimulatedOrderBook levelsAndStopOrders = levelsByPrice.get(security.instrumentId);
			// The book's tick size is refreshed from the security's tickValue on every submit.
			levelsAndStopOrders.tickSize = security.tickValue;
	
			// Duplicate ids are caught only when assertions are on; otherwise put replaces the
			// earlier order.
			assert !ordersById.containsKey(order.id);
			ordersById.put(order.id, order);
	
			switch (order.type) {
				case LMT:
				case MKT:
					levelsAndStopOrders.addOrder(order, true);
					break;
				case STP:
				case STP_LMT:
					levelsAndStopOrders.addStop(order);
					break;
				default:
					throw new RuntimeException("unsupported order type:" + order.type);
			}
			// FOK or IOC orders with size left after adding are cancelled at once.
			if ((order.timeInForce == TimeInForce.FOK || order.timeInForce == TimeInForce.IOC) && order.size > 0) {
				cancelOrder2(orderId);
			}
		}
	}

	/**
	 * Reports one fill. lastFill is a tick level, so the weight is tickValue * level; for example,
	 * 0.25 * 400 = 100.0. item.index carries the fill size. The remaining size drops by the fill
	 * and WORKING is sent, followed by FILLED with 0 once nothing remains.
	 */
	void onOrderHalfExecution(Order2 order, int lastFill, int fillQuantity) {
		OrderManager security = order.security;
		NamedItem item = new NamedItem(order.id);
		item.weight = security.tickValue * lastFill;
		item.index = fillQuantity;
        listener.onExecution(order.id, security, item);
		int newRemaining = order.size - fillQuantity;
		order.size = newRemaining;
		listener.onOrderStatus(order.id, OrderStatus.WORKING, order.size);
		if (newRemaining == 0) {
			listener.onOrderStatus(order.id, OrderStatus.FILLED, 0);
		}
	}

    @Override
    public final synchronized void onFill(int orderQuantity, double price, final int remainingSize) {
    	SimulatedOrderBook sob;
    	// Passes the price and remaining size to the book stored under the first argument; does
    	// nothing if there is no such book.
    	if((sob = levelsByPrice.get(orderQuantity)) != null) {
    		sob.onPriceUpdate(remainingSize, price);
    	}
    }

	@Override
	public final synchronized void onCancel(int orderQuantity) {
	}

	public static void addVolume(int quantity, boolean isBid, int size, int orderCount) {
		instance.addVolumeLocked(quantity, isBid, size, orderCount);
	}

    private synchronized void addVolumeLocked(int orderQuantity, boolean isBid, int size, int orderCount) {
    	// Creates the book if absent, then sets that side's volume and order count.
    	levelsByPrice.putIfAbsent(orderQuantity, new SimulatedOrderBook(this));
		final SimulatedOrderBook book = levelsByPrice.get(orderQuantity);
		book.setVolume(isBid, size, orderCount);
    }

    public final synchronized void cancelOrder2(int orderQuantity) {
		Order2 order;
		// The argument is looked up as an order id. An unknown id only logs a warning.
		if ((order = ordersById.get(orderQuantity)) != null) {
			// Size is zeroed first, so CANCELLED reports 0.
			order.size = 0;
			listener.onOrderStatus(orderQuantity, OrderStatus.CANCELLED, order.size);
			onOrderFinish(order);
		} else {
			Logger2.warn("cancelOrder(): no such order id: " + orderQuantity);
		}
	}

    public final synchronized void updateOrder2(int orderId, double newPrice, final int newDepth) {
        Order2 order;
        if ((order = ordersById.get(orderId)) != null) {
			// The size is replaced before any price change, so it changes even when a new stop
			// price is rejected below.
			order.size = newDepth;
			final int instrumentId = order.security.instrumentId;
			final SimulatedOrderBook book = levelsByPrice.get(instrumentId);
			if (order.type != OrderType.MKT) {
				if (order.type == OrderType.STP) {
					// A rejected stop price only raises a message; the stop keeps its old price.
					if (book.simulator.priceTriggers(order, newPrice)) {
						book.simulator.listener.onMessage("Invalid stop price");
					} else {
						book.amendStop(order, newPrice);
					}
				} else if ((order.type == OrderType.STP_LMT) && (!order.stopTriggered)) {
					if (book.simulator.priceTriggers(order, newPrice)) {
						book.simulator.listener.onMessage("Invalid stop price");
					} else {
						// The limit moves with the stop. For example, stop 100 and limit 101 moved
						// to a stop of 98 gives an offset of -2 and a limit of 99.
						final double offset = newPrice - order.stopPrice;
						order.limitPrice += offset;
						book.amendStop(order, newPrice);
					}
				} else if ((order.type == OrderType.STP_LMT) && (order.stopTriggered)) {
					// A triggered stop-limit is moved like a resting limit order.
					book.moveOrder(order, newPrice);
				} else if (order.type == OrderType.LMT) {
					book.moveOrder(order, newPrice);
				} else {
					throw new RuntimeException("MKT order can not be moved");
				}
			}
			// No status is sent when the new size is zero.
			if (order.size > 0) {
				listener.onOrderStatus(orderId, OrderStatus.WORKING, order.size);
			}
		} else {
			Logger2.warn("updateOrder(): no such order id: " + orderId);
		}
	}

    public final synchronized boolean containsOrder(int id) {
		return ordersById.containsKey(id);
	}

    boolean checkStopTriggered(Order2 order) {
		// Checks the order's own stop price against the security's last tick.
		return priceTriggers(order, order.stopPrice);
	}

	/**
	 * A buy triggers when the reference price is at or below the last price, and a sell when it is
	 * at or above.
	 */
	private static boolean priceTriggers(Order2 order, double referencePrice) {
		assert order.type == OrderType.STP || order.type == OrderType.STP_LMT;
		OrderManager security = order.security;
		if (order.isBuy()) {
			return referencePrice <= security.lastTick.price;
		} else {
			return referencePrice >= security.lastTick.price;
		}
	}

	void onOrderFinish(Order2 order) {
		final int instrumentId = order.security.instrumentId;
		final SimulatedOrderBook book = levelsByPrice.get(instrumentId);
		// Both removals are called because the order may sit in either the resting list or the
		// stop list.
		book.removeOrder(order);
		book.removeStop(order);
		ordersById.remove(order.id);
	}

	void onOrderStart(Order2 order) {
		int limitLevel;
		if (order.type == OrderType.MKT) {
			// Extreme limits let every level pass the price filter.
			limitLevel = order.isBuy() ? Integer.MAX_VALUE : -Integer.MAX_VALUE;
		} else if (order.type == OrderType.STP && order.stopTriggered) {
			limitLevel = order.isBuy() ? Integer.MAX_VALUE : -Integer.MAX_VALUE;
		} else if (order.type == OrderType.LMT || (order.type == OrderType.STP_LMT && order.stopTriggered)) {
			// The limit price is converted to ticks so it can be compared with the level keys.
			limitLevel = Utils.priceToTicks(order.limitPrice, order.security.tickValue);
		} else {
			throw new RuntimeException("Unsupported order type");
		}
		final int limit = limitLevel;
		final SimulatedOrderBook book = levelsByPrice.get(order.security.instrumentId);
		// Buy orders match against sell volume, and sell orders against buy volume.
		final TreeMap<Integer, Integer> levels = order.isBuy() ? book.sellVolumes : book.buyVolumes;
		// Sums the sizes within the limit. For example, a buy limit of 400 against sell levels
		// 399:5, 400:3 and 401:7 gives 8.
		final int available = levels.entrySet().stream()
				.filter(entry -> order.isBuy() ? entry.getKey() <= limit : entry.getKey() >= limit)
				.mapToInt(entry -> entry.getValue()).sum();
		// fill-or-kill orders are filled only when the whole remaining size is available
		if (order.timeInForce != TimeInForce.FOK || available >= order.size) {
			// Walks levels in ascending tick order. Each fill is capped at the remaining size.
			for (Map.Entry<Integer, Integer> entry : levels.entrySet()) {
				int level = entry.getKey();
				int size = entry.getValue();
				if (order.isBuy() ? level <= limitLevel : level >= limitLevel) {
					// onOrderHalfExecution lowers order.size, so later levels see the smaller
					// remainder. For example, an order of 6 against sizes 5 and 3 fills 5 and then
					// 1, and any further levels give 0.
					int fillSize = Math.min(size, order.size);
					if (fillSize > 0) {
						onOrderHalfExecution(order, level, fillSize);
					}
				}
			}
		}
		// Partly filled orders stay in ordersById; only fully filled ones are finished here.
		if (order.size == 0) {
			onOrderFinish(order);
		}
	}
}
