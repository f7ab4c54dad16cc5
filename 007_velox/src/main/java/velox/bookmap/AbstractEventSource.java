/*
 * Base for sources that drive an OrderBook3. start3 sets the running flag and hands this object to
 * a new ControllerRunner thread, and stop clears the flag and logs the book's update count with
 * the static actionCount. The orders map keeps each order passed to addOrder, by id, until
 * onTimeout removes it.
 */
package velox.bookmap;

import java.util.HashMap;

import javax.swing.SwingUtilities;

public abstract class AbstractEventSource implements OrderTimer {
	
	protected abstract void generate();

    protected final OrderBook3 book;
    protected boolean running = false;
	public static int actionCount = 0;
    
    public AbstractEventSource(OrderBook3 ob) {
        book = ob;
    }
    
    public final void stop() {
    	running = false;
    	Logger2.info(
    			"num events", OrderBook3.updateCount,
    			"num actions", actionCount
    			);
    }

    public final void start3() {
        running = true;
        Thread controllerThread = new Thread(new ControllerRunner(this));
        controllerThread.start();
        
        // Off the Swing event thread the caller blocks until the controller thread ends; on the
        // event thread start3 returns at once instead of blocking it.
        if (!SwingUtilities.isEventDispatchThread()) {
            try {
                controllerThread.join();
            } catch (InterruptedException e) {}
        }
    }

	protected HashMap<Long, Order3> orders = new HashMap<Long, Order3>();
	
	@Override
	public void onTimeout(long orderId) {
		orders.remove(orderId);
	}
	
	@Override
	public void addOrder(Order3 order) {
		orders.put(order.id, order);
	}

}
