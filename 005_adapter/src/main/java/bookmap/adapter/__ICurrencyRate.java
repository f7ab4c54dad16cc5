/*
 * Proxy over a CLR currency rate object; both currency strings and the rate are fetched by
 * separate native calls through the handle, with nothing cached in Java.
 */
package bookmap.adapter;

import net.sf.jni4net.attributes.ClrMethod;
import net.sf.jni4net.attributes.ClrProxy;

@ClrProxy
class __ICurrencyRate
	extends system.Object
	implements
		bookmap.adapter.ICurrencyRate {
	protected __ICurrencyRate(net.sf.jni4net.inj.INJEnv __env, long __handle) {
		super(__env, __handle);
	}
	@ClrMethod("()LSystem/String;")
	public native String getMasterCurrency();
	@ClrMethod("()LSystem/String;")
	public native String getTargetCurrency();
	@ClrMethod("()D")
	public native double getCurrentRate();
}
