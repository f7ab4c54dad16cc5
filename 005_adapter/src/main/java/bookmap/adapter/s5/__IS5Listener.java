/*
 * Lets Java hold a CLR object as an ordinary IS5Listener: system.Object keeps the constructor's
 * env and ptr, and each native method crosses to the CLR object under its @ClrMethod signature.
 * The interface's own four methods come last. The earlier ones override inherited declarations, so
 * add_listener, add_instrument and instrument_not_found each appear twice, told apart by parameter
 * types and descriptors.
 */
package bookmap.adapter.s5;

import net.sf.jni4net.attributes.ClrMethod;
import net.sf.jni4net.attributes.ClrProxy;
import net.sf.jni4net.inj.INJEnv;

// Java-side proxy whose native methods forward to the CLR implementation.
@ClrProxy
class __IS5Listener extends system.Object implements bookmap.adapter.s5.IS5Listener
{
    /**
     * Protected, so only this package or a subclass can wrap a CLR handle. The handle is handed to
     * system.Object.
     */
    protected __IS5Listener(INJEnv env, long ptr) { super(env, ptr); }
    /**
     * Takes the base IProviderBase. With an argument typed IS5Provider, Java's overload rules
     * choose the more specific add_listener below instead.
     */
    @Override
    @ClrMethod("(LBookMap/Adapter/IProviderBase;)V")
    public native void add_listener(bookmap.adapter.IProviderBase IProviderBase);
    /**
     * Five arguments, including a symbol string. The IS5Listener overload below has only alias,
     * fullName and the two double multipliers, so the descriptors differ.
     */
    @Override
    @ClrMethod("(LSystem/String;LSystem/String;LSystem/String;DD)V")
    public native void add_instrument(java.lang.String alias, java.lang.String full_name, java.lang.String symbol, double size_mult, double price_mult);
    /**
     * Four strings here, against two in the IS5Listener overload below, which passes only alias
     * and reason.
     */
    @Override
    @ClrMethod("(LSystem/String;LSystem/String;LSystem/String;LSystem/String;)V")
    public native void instrument_not_found(java.lang.String alias, java.lang.String provider, java.lang.String symbol, java.lang.String reason);
    /**
     * Prices and sizes cross as int arrays ([I), while on_snapshot and on_trade take a double
     * price.
     */
    @Override
    @ClrMethod("(LSystem/String;Z[I[I)V")
    public native void on_depth_incr(java.lang.String alias, boolean is_bid, int[] prices, int[] sizes);
    @Override
    @ClrMethod("(LSystem/String;DIDI)V")
    public native void on_snapshot(java.lang.String alias, double price, int size, double origin, int offset);
    @Override
    @ClrMethod("(LSystem/String;DIII)V")
    public native void on_trade(java.lang.String alias, double price, int size, int is_otc, int is_bid);
    @Override
    @ClrMethod("(LSystem/String;)V")
    public native void on_aux(java.lang.String alias);
    @Override
    @ClrMethod("(LSystem/String;Z)V")
    public native void on_warn(java.lang.String message, boolean can_connect);
    @Override
    @ClrMethod("(LSystem/String;DILSystem/String;III)V")
    public native void on_status(java.lang.String alias, double ts, int status, java.lang.String exchange, int intervalSec, int origsize, int v);
    @Override
    @ClrMethod("(LSystem/String;LSystem/String;ZDI)V")
    public native void on_order_rejected(java.lang.String alias, java.lang.String id, boolean is_buy, double price, int charsize);
    @Override
    @ClrMethod("(LSystem/String;LSystem/String;ZIIDLSystem/String;LSystem/String;)V")
    public native void on_order_submitted(java.lang.String alias, java.lang.String id, boolean is_buy, int size, int totalsize, double price, java.lang.String symbol, java.lang.String accountId);
    @Override
    @ClrMethod("(LSystem/String;LSystem/String;IIIIDLSystem/String;LSystem/String;)V")
    public native void on_order_updated(java.lang.String alias, java.lang.String id, int charsize, int totalsize, int n1, int orderType, double price, java.lang.String accountId, java.lang.String symbol);
    @Override
    @ClrMethod("(LSystem/String;LSystem/String;III)V")
    public native void on_order_filled(java.lang.String alias, java.lang.String orderId, int size, int totalsize, int accountId);
    @Override
    @ClrMethod("(LSystem/String;LSystem/String;LSystem/String;IDZ)V")
    public native void on_execution(java.lang.String alias, java.lang.String id, java.lang.String symbol, int size, double price, boolean isbid);
    @Override
    @ClrMethod("(LSystem/String;LSystem/String;III)V")
    public native void on_order_deleted(java.lang.String alias, java.lang.String orderId, int size, int filledSize, int accountId);
    @Override
    @ClrMethod("(LBookMap/Adapter/S5/IS5Provider;)V")
    public native void add_listener(bookmap.adapter.s5.IS5Provider s5Provider);
    @Override
    @ClrMethod("(LSystem/String;LSystem/String;DD)V")
    public native void add_instrument(java.lang.String alias, java.lang.String fullName, double sizeMult, double priceMult);
    @Override
    @ClrMethod("(LSystem/String;LSystem/String;)V")
    public native void instrument_not_found(java.lang.String alias, java.lang.String reason);
    /**
     * Receives a CLR IAccount object, bound by the LBookMap/Adapter/IAccount; entry in its
     * descriptor.
     */
    @Override
    @ClrMethod("(LBookMap/Adapter/IAccount;)V")
    public native void AccountSelected(bookmap.adapter.IAccount account);
}
