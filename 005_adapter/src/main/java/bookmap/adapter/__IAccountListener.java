/*
 * Proxy that wraps a CLR-side IAccountListener so Java code can invoke its callbacks; each native
 * method forwards the given summary, rate, position, order or fill object to the CLR instance
 * behind the handle.
 */
package bookmap.adapter;

import net.sf.jni4net.attributes.ClrMethod;
import net.sf.jni4net.attributes.ClrProxy;

@ClrProxy
class __IAccountListener
	extends system.Object
	implements
		bookmap.adapter.IAccountListener {
	protected __IAccountListener(net.sf.jni4net.inj.INJEnv __env, long __handle) {
		super(__env, __handle);
	}
	@ClrMethod("(LBookMap/Adapter/IAccountSummary;)V")
	public native void OnAccountSummaryChanged(bookmap.adapter.IAccountSummary summary);
	@ClrMethod("(LBookMap/Adapter/ICurrencyRate;)V")
	public native void OnCurrencyRateChanged(bookmap.adapter.ICurrencyRate rate);
	@ClrMethod("(LBookMap/Adapter/IPosition;)V")
	public native void OnPositionChanged(bookmap.adapter.IPosition position);
	@ClrMethod("(LBookMap/Adapter/IOrder;)V")
	public native void OnOrderChanged(bookmap.adapter.IOrder order);
	/**
	 * Passes both objects in one call, so the order and its fill arrive together.
	 */
	@ClrMethod("(LBookMap/Adapter/IOrder;LBookMap/Adapter/IFill;)V")
	public native void OnOrderFilled(bookmap.adapter.IOrder order, bookmap.adapter.IFill fill);
}
