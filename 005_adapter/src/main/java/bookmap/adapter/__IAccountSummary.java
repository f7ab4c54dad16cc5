/*
 * Proxy that reads account summary values from a CLR object; every getter is a native call through
 * the stored handle, and the class has no fields, so each read crosses the bridge instead of
 * returning a cached value.
 */
package bookmap.adapter;

import net.sf.jni4net.attributes.ClrMethod;
import net.sf.jni4net.attributes.ClrProxy;

@ClrProxy
class __IAccountSummary
	extends system.Object
	implements
		bookmap.adapter.IAccountSummary {
	protected __IAccountSummary(net.sf.jni4net.inj.INJEnv __env, long __handle) {
		super(__env, __handle);
	}
	@ClrMethod("()LSystem/String;")
	public native String getCurrency();
	@ClrMethod("()D")
	public native double getPreviousDayBalance();
	@ClrMethod("()D")
	public native double getRealizedProfitLoss();
	@ClrMethod("()D")
	public native double getUnrealizedProfitLoss();
	@ClrMethod("()D")
	public native double getCollateralOnDeposit();
	@ClrMethod("()D")
	public native double getCashExcess();
}
