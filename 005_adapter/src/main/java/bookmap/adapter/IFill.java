/*
 * One execution on an order, passed with that order to OnOrderFilled; getOrderId links back to it,
 * quantity is a 32-bit int and the timestamp a 64-bit long (J).
 */
package bookmap.adapter;

import net.sf.jni4net.attributes.ClrInterface;
import net.sf.jni4net.attributes.ClrMethod;

@ClrInterface
public interface IFill {
	@ClrMethod("()LSystem/String;")
	String getId();
	@ClrMethod("()LSystem/String;")
	String getOrderId();
	@ClrMethod("()I")
	int getQuantity();
	@ClrMethod("()D")
	double getAveragePrice();
	@ClrMethod("()J")
	long getTimestamp();
}
