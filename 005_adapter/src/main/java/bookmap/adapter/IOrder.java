/*
 * Read-only state of one order as passed to OnOrderChanged and OnOrderFilled: id and contract
 * strings, boolean flags for working, cancelled, filled and buy side, limit and stop prices, total
 * versus remaining quantity, order type, duration and status strings, and creation and last-update
 * times as 64-bit longs.
 */
package bookmap.adapter;

import net.sf.jni4net.attributes.ClrInterface;
import net.sf.jni4net.attributes.ClrMethod;

@ClrInterface
public interface IOrder {
	@ClrMethod("()LSystem/String;")
	String getId();
	@ClrMethod("()LSystem/String;")
	String getContract();
	@ClrMethod("()Z")
	boolean isWorking();
	@ClrMethod("()Z")
	boolean isCancelled();
	@ClrMethod("()Z")
	boolean isFilled();
	@ClrMethod("()Z")
	boolean isBuySide();
	@ClrMethod("()D")
	double getLimitPrice();
	@ClrMethod("()D")
	double getStopPrice();
	@ClrMethod("()I")
	int getTotalQuantity();
	@ClrMethod("()I")
	int getRemainingQuantity();
	@ClrMethod("()LSystem/String;")
	String getOrderType();
	@ClrMethod("()LSystem/String;")
	String getDuration();
	@ClrMethod("()LSystem/String;")
	String getStatus();
	@ClrMethod("()J")
	long getCreationTime();
	@ClrMethod("()J")
	long getLastUpdateTime();
}
