/*
 * Generates random order activity against an OrderBook3 until stopped. Each loop step optionally
 * sleeps, then either adds a new order, whose handler is this source, or replaces or cancels a
 * randomly picked active order; adds get rarer as the orders map grows. activeOrderIds mirrors the
 * map's keys so a random order can be picked by index.
 */
package velox.bookmap;

import java.util.ArrayList;
import java.util.Random;

public final class RandomOrderFlow extends AbstractEventSource {
    private long longSleepMS = 0;
    private int shortSleepNS = 100000;

    private final ArrayList<Long> activeOrderIds = new ArrayList<>();
    private Random random = new Random(System.currentTimeMillis() % 10000);
	
	public RandomOrderFlow(OrderBook3 book3, long sleepMS) {
		this(book3);
		// A sleepMS of 0 runs without any pause, since the default 100000-nanosecond pause is
		// cleared too.
		longSleepMS = sleepMS;
		shortSleepNS = 0;
	}
	
	private RandomOrderFlow(OrderBook3 book3) {
		super(book3);
	}
	
	private Order3 pickRandomOrder() {
		int orderCount = activeOrderIds.size();
		if (orderCount == 0)
			return null;
		int index = random.nextInt(orderCount);
		long orderId = activeOrderIds.get(index);
		return orders.get(orderId);
	}
	
	private int nextOrderSize() {
		// Log-normal size around 10, at least 1: a Gaussian draw of 0 gives 10, a draw of 1 gives
		// round(27.18) = 27.
		return Math.max(1, (int)Math.round(10*Math.exp(random.nextGaussian())));
	}
		
	private int nextPrice(boolean isBid) {
		double mid = book.midPrice();
		// Bids centre 2 below mid and asks 2 above, spread by 10 times a Gaussian draw.
		double d = (isBid ? -1 : +1) * 0.2;   
		double price = mid + 10*(d + random.nextGaussian());
		// drift pulls the price back towards 11500
		price += 0.001*(23000 - 2*mid);
		// A NaN price falls back to a uniform 11000..11999; other prices are clamped to
		// 11000..12000.
		if (Double.isNaN(price))
			return 11000 + random.nextInt(1000);
		return Math.min(12000, Math.max(11000, (int)Math.round(price)));

	}
	
	@Override
	public final void onTimeout(long orderId) {
		// The long argument boxes to Long, so this removes by value rather than by index.
		activeOrderIds.remove(orderId);
		super.onTimeout(orderId);
	}
	
	@Override
	public final void addOrder(Order3 order) {
		activeOrderIds.add(order.id);
		super.addOrder(order);
	}
	
	@Override
	protected final void generate() {
		// actionCount is static and shared by all sources; the loop also ends once it reaches
		// Integer.MAX_VALUE.
		while (running && ++actionCount != Integer.MAX_VALUE) {
			if (longSleepMS != 0 || shortSleepNS != 0) {
				try {
					Thread.sleep(longSleepMS, shortSleepNS);
				} catch (InterruptedException ignored) {}
			}
			double r = random.nextDouble();
			// With no open orders every step adds one; with 1000, a is about 0.37, so roughly 37%
			// of steps add, 32% replace and 32% cancel.
			double a = Math.exp(-0.001*orders.size());
			if (r > 1 - a) {
				Order3 order = new Order3();
				order.id = IdGenerator.next();
				order.isBid = random.nextBoolean();
				order.price = nextPrice(order.isBid);
				order.quantity = nextOrderSize();
				order.handler = this;
				book.addOrder(order);
			} else if (r > 0.5*(1-a)) {
				// Replace and cancel do nothing while no order is active.
				Order3 order = pickRandomOrder();
				if (order != null) {
					ReplaceRequest replaceRequest = new ReplaceRequest();
					replaceRequest.id = order.id;
					replaceRequest.price = nextPrice(order.isBid);
					replaceRequest.quantity = nextOrderSize();
					book.replaceOrder(replaceRequest);
				}
			} else {
				Order3 order = pickRandomOrder();
				if (order != null) {
					CancelRequest cancelRequest = new CancelRequest();
					cancelRequest.id = order.id;
					book.cancelOrder(cancelRequest);
				}
			}
		}
	}

}
