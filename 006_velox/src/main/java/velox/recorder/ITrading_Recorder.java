/*
 * Order lifecycle callbacks: a new order, price or amount updates, cancellation, executions and a
 * final fill. Each is keyed by a timestamp and an order id string.
 */
package velox.recorder;

import java.io.IOException;

public interface ITrading_Recorder {
	public void tr_new_order(long ts, String order_id, String asset, boolean is_buy, double price, int amount) throws IOException;
	public void tr_update_order(long ts, String order_id, double price, int amount) throws IOException;
	public void tr_cancel_order(long ts, String order_id) throws  IOException;
	public void tr_execution(long ts, String order_id, double price, int amount) throws IOException;
	public void tr_filled(long ts, String order_id) throws IOException;
}
