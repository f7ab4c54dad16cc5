/*
 * Package-private proxy that wraps a CLR account object as IAccount; each native method forwards
 * to the CLR member named by its descriptor through the handle held by system.Object. The class
 * keeps no state of its own.
 */
package bookmap.adapter;

import net.sf.jni4net.attributes.ClrMethod;
import net.sf.jni4net.attributes.ClrProxy;

@ClrProxy
class __IAccount
	extends system.Object
	implements
		bookmap.adapter.IAccount {
	/**
	 * Takes the bridge environment and the handle of the CLR object this proxy forwards to.
	 */
	protected __IAccount(net.sf.jni4net.inj.INJEnv __env, long __handle) {
		super(__env, __handle);
	}
	@ClrMethod("()LSystem/String;")
	public native String getId();
	@ClrMethod("()LSystem/String;")
	public native String getName();
	@ClrMethod("()LSystem/String;")
	public native String getNumber();
	@ClrMethod("()LSystem/String;")
	public native String getBroker();
	@ClrMethod("(LBookMap/Adapter/IAccountListener;)V")
	public native void AddListener(bookmap.adapter.IAccountListener listener);
	@ClrMethod("(LBookMap/Adapter/IAccountListener;)V")
	public native void RemoveListener(bookmap.adapter.IAccountListener listener);
	@ClrMethod("(LSystem/String;)V")
	public native void CancelOrder(String orderId);
	@ClrMethod("(LSystem/String;)V")
	public native void ConvertToMarket(String orderId);
}
