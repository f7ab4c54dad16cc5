/*
 * Proxy over a CLR fill object; each getter is a native call, with getQuantity typed int (I) and
 * getTimestamp a 64-bit long (J) to match the CLR signatures.
 */
package bookmap.adapter;

import net.sf.jni4net.attributes.ClrMethod;
import net.sf.jni4net.attributes.ClrProxy;

@ClrProxy
class __IFill
	extends system.Object
	implements
		bookmap.adapter.IFill {
	protected __IFill(net.sf.jni4net.inj.INJEnv __env, long __handle) {
		super(__env, __handle);
	}
	@ClrMethod("()LSystem/String;")
	public native String getId();
	@ClrMethod("()LSystem/String;")
	public native String getOrderId();
	@ClrMethod("()I")
	public native int getQuantity();
	@ClrMethod("()D")
	public native double getAveragePrice();
	@ClrMethod("()J")
	public native long getTimestamp();
}
