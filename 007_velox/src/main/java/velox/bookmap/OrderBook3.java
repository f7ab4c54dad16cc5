package velox.bookmap;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.TreeMap;

/**
 * Aggregated price book
 */
public class OrderBook3 {
	/**
	 * DepthAggregator increments this on every level callback.
	 */
	public static int updateCount = 0;
	/**
	 * Bids: top of the book has the highest price. 
	 * Asks: top of the book has the lowest price.
	 */
	private final TreeMap<Integer, LinkedList<Order3>> bids = new TreeMap<Integer, LinkedList<Order3>>(Collections.reverseOrder());
	/**
	 * Each level holds its orders in arrival order, and matching always takes the head first.
	 */
	private final TreeMap<Integer, LinkedList<Order3>> asks = new TreeMap<Integer, LinkedList<Order3>>();
	/**
	 * Only resting orders are indexed; an incoming order that fills completely never enters here.
	 */
	private final HashMap<Long, Order3> ordersById = new HashMap<Long, Order3>();
	protected final Instrument config;
	private BookSink listener;
	//
	protected final void setListener(BookSink listener) {
		this.listener = listener;
	}
	/**
	 * Add order, possibly execute immediately if price crossed the spread
	 */
	public synchronized void addOrder(Order3 order) {
		insertOrder(order);
	}
	/**
	 * Replace an existing order
	 */
	public synchronized void replaceOrder(ReplaceRequest request) {
		Order3 order;
		// Unknown ids are ignored.
		if((order = ordersById.get(request.id)) != null) {
			// Decrease quantity without price change
			if(request.price == order.price && 
				request.quantity < order.quantity) {
				// The negative delta is reported before the stored quantity changes. The order
				// keeps its queue position.
				listener.updateLevel(this.config.symbol, 1, order.isBid, order.price, request.quantity - order.quantity);
				order.quantity = request.quantity;
				return;
			}
			//
			removeOrder((CancelRequest)request);
			// Any other change cancels the order (firing onTimeout), then re-inserts it (firing
			// onOrder) at the back of its new level, where it may match.
			order.quantity = request.quantity;
			order.price = request.price;
			insertOrder(order);
		}
	}
	/**
	 * Cancel existing order
	 */
	public synchronized void cancelOrder(CancelRequest request) {
		removeOrder(request);
	}
	/**
	 * Insert order maybe with immediate execution, down to limit price or quantity exhausted
	 */
	private void insertOrder(Order3 order) {
		// Fires before matching, so it is called even for orders that fill at once.
		order.handler.addOrder(order);
		// Match quantity of the order to be inserted with quotes on the opposite side
		TreeMap<Integer, LinkedList<Order3>> oppositeLevels = order.isBid ? asks : bids;
		while(!oppositeLevels.isEmpty() && order.quantity > 0) {
			Map.Entry<Integer, LinkedList<Order3>> firstLevel = oppositeLevels.firstEntry();
			// Break if price is outside
			if((order.isBid ? firstLevel.getKey() > order.price : firstLevel.getKey() < order.price)) {
				break;
			}
			// Process each order in the first level until exhausted
			LinkedList<Order3> orders = firstLevel.getValue();
			while(!orders.isEmpty()) {
				// Trades are reported at the resting order's price, for the matched quantity.
				Order3 oppositeOrder = orders.getFirst();
				listener.updateLevel(config.symbol, 2, order.isBid, oppositeOrder.price,
						Math.min(oppositeOrder.quantity, order.quantity));
				if(oppositeOrder.quantity <= order.quantity) {
					// Eat the full quantity of the opposite order
					removeOrder((CancelRequest)oppositeOrder);
					// removeOrder leaves quantity unchanged, so the resting size is still valid
					// here.
					order.quantity -= oppositeOrder.quantity;
				}
				else {
					oppositeOrder.quantity -= order.quantity;
					// This must run before order.quantity is zeroed, because it reports the
					// consumed amount.
					listener.updateLevel(config.symbol, 1, oppositeOrder.isBid, oppositeOrder.price, -order.quantity);
					order.quantity = 0;
				}
				// If processing the topmost opposite order didn't exhaust quantity, process the next one
				if(order.quantity == 0) {
					break;
				}
			}
			// Remove the exhausted level from the book
			if(orders.isEmpty()) {
				// An emptied level may already have been removed by removeOrder; removing it again
				// is a no-op.
				oppositeLevels.remove(firstLevel.getKey());
			}
		}
		// Once a new order has eaten whatever could be eaten on the other side, place the quantity rest into
		// its own book side
		if(order.quantity > 0) {
			ordersById.put(order.id, order);
			TreeMap<Integer, LinkedList<Order3>> ownLevels = order.isBid ? bids : asks;
			LinkedList<Order3> ownOrders = ownLevels.get(order.price);
			if(ownOrders == null) {
				ownOrders = new LinkedList<Order3>();
				ownLevels.put(order.price, ownOrders);
			}
			ownOrders.add(order);
			listener.updateLevel(this.config.symbol, 1, order.isBid, order.price, order.quantity);
		}
		else {
			// Also reached for a zero-quantity order, which neither matches nor rests.
			order.handler.onTimeout(order.id);
		}
	}
	/**
	 * Remove order from the book
	 */
	private void removeOrder(CancelRequest request) {
		Order3 order;
		// Unknown ids, including repeated cancels, are ignored.
		if((order = ordersById.remove(request.id)) != null) {
			TreeMap<Integer, LinkedList<Order3>> levels = order.isBid ? bids : asks;
			LinkedList<Order3> orders = levels.get(order.price);
			// Matches by identity, as none of the request classes define equals.
			orders.remove(order);
			if(orders.isEmpty()) {
				levels.remove(order.price);
			}
			listener.updateLevel(this.config.symbol, 1, order.isBid, order.price, -order.quantity);
			order.handler.onTimeout(order.id);
		}
	}
	//
	public OrderBook3(Instrument config, BookSink listener) {
		this.config = config;
		this.listener = listener;
	}
	//
	public final synchronized double midPrice() {
		// Returns NaN when either side is empty. Otherwise the result is in integer price units,
		// so it may end in .5.
		return bids.isEmpty() || asks.isEmpty() ? Double.NaN
				: (0.5 * (bids.firstKey() + asks.firstKey()));
	}
}
