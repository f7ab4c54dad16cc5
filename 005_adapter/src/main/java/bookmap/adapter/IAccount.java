/*
 * Java view of a CLR account object through jni4net: string getters for id, name, number and
 * broker, listener registration, and two order actions keyed by an order id string. Each
 * @ClrMethod descriptor has to match the signature of the CLR member it binds to.
 */
package bookmap.adapter;

import net.sf.jni4net.attributes.ClrInterface;
import net.sf.jni4net.attributes.ClrMethod;

@ClrInterface
public interface IAccount {
	@ClrMethod("()LSystem/String;")
	String getId();
	@ClrMethod("()LSystem/String;")
	String getName();
	@ClrMethod("()LSystem/String;")
	String getNumber();
	@ClrMethod("()LSystem/String;")
	String getBroker();
	@ClrMethod("(LBookMap/Adapter/IAccountListener;)V")
	void AddListener(IAccountListener listener);
	@ClrMethod("(LBookMap/Adapter/IAccountListener;)V")
	void RemoveListener(IAccountListener listener);
	@ClrMethod("(LSystem/String;)V")
	void CancelOrder(String orderId);
	@ClrMethod("(LSystem/String;)V")
	void ConvertToMarket(String orderId);
}
