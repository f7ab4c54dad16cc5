/*
 * Adds to IListenerBase the S5 provider registration, a four-argument instrument add, a two-string
 * not-found notice and account selection, each bound by its CLR signature.
 */
package bookmap.adapter.s5;

import bookmap.adapter.IAccount;
import bookmap.adapter.IListenerBase;

import net.sf.jni4net.attributes.ClrInterface;
import net.sf.jni4net.attributes.ClrMethod;

@ClrInterface
public interface IS5Listener extends IListenerBase {
    @ClrMethod("(LBookMap/Adapter/S5/IS5Provider;)V")
    void add_listener(IS5Provider s5Provider);

    @ClrMethod("(LSystem/String;LSystem/String;DD)V")
    void add_instrument(String alias, String fullName, double sizeMult, double priceMult);

    @ClrMethod("(LSystem/String;LSystem/String;)V")
    void instrument_not_found(String alias, String reason);

    /**
     * Receives a CLR IAccount object, not an identifier.
     */
    @ClrMethod("(LBookMap/Adapter/IAccount;)V")
    void AccountSelected(IAccount account);
}
