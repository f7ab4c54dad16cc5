/*
 * Lets Java hold a CLR object that implements INtListener and call it like any other INtListener.
 * The base system.Object keeps the handle passed to the constructor, and each native method is
 * bound through the signature in its @ClrMethod. Methods not declared in INtListener override
 * inherited declarations. That is why several names appear twice, as overloads that differ only in
 * their parameters and descriptors.
 */
package bookmap.adapter.nt;

import net.sf.jni4net.attributes.ClrMethod;
import net.sf.jni4net.attributes.ClrProxy;
import net.sf.jni4net.inj.INJEnv;

// Java-side proxy whose native methods forward to the CLR implementation.
@ClrProxy
class __INtListener extends system.Object implements bookmap.adapter.nt.INtListener
{
    /**
     * Protected, so only this package and subclasses can build one. env and ptr go straight to
     * system.Object, which carries the link to the CLR object for every native call here.
     */
    protected __INtListener(INJEnv env, long ptr) { super(env, ptr); }
    /**
     * Overrides an inherited add_listener taking IProviderBase. The overload further down takes
     * INtProvider, and INtProvider extends IProviderBase, so Java picks that more specific one at
     * compile time whenever the argument's static type is INtProvider.
     */
    @Override
    @ClrMethod("(LBookMap/Adapter/IProviderBase;)V")
    public native void add_listener(bookmap.adapter.IProviderBase IProviderBase);
    /**
     * Five-argument form. The six-argument add_instrument below appends a symbol string, seen as
     * the extra LSystem/String; before the closing parenthesis of its descriptor.
     */
    @Override
    @ClrMethod("(LSystem/String;LSystem/String;LSystem/String;DD)V")
    public native void add_instrument(java.lang.String alias, java.lang.String full_name, java.lang.String is_crypto, double size_mult, double price_mult);
    @Override
    @ClrMethod("(LSystem/String;LSystem/String;LSystem/String;LSystem/String;)V")
    public native void instrument_not_found(java.lang.String alias, java.lang.String provider, java.lang.String adapterSymbol, java.lang.String reason);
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
    /**
     * Nine-argument on_order_updated. The four-argument overload below takes a double price and an
     * int size, so the two bind to distinct CLR signatures.
     */
    @Override
    @ClrMethod("(LSystem/String;LSystem/String;IIIIDLSystem/String;LSystem/String;)V")
    public native void on_order_updated(java.lang.String alias, java.lang.String id, int charsize, int totalsize, int n1, int orderType, double price, java.lang.String accountId, java.lang.String symbol);
    @Override
    @ClrMethod("(LSystem/String;LSystem/String;III)V")
    public native void on_order_filled(java.lang.String alias, java.lang.String orderId, int size, int totalsize, int accountId);
    /**
     * Here an int size comes before a double price and a trailing boolean. The later on_execution
     * overload instead takes an exec_type string and carries the boolean before the price.
     */
    @Override
    @ClrMethod("(LSystem/String;LSystem/String;LSystem/String;IDZ)V")
    public native void on_execution(java.lang.String alias, java.lang.String id, java.lang.String symbol, int size, double price, boolean isbid);
    @Override
    @ClrMethod("(LSystem/String;LSystem/String;III)V")
    public native void on_order_deleted(java.lang.String alias, java.lang.String orderId, int size, int filledSize, int accountId);
    @Override
    @ClrMethod("(LBookMap/Adapter/Nt/INtProvider;)V")
    public native void add_listener(bookmap.adapter.nt.INtProvider NtProvider);
    @Override
    @ClrMethod("(LSystem/String;LSystem/String;LSystem/String;DDLSystem/String;)V")
    public native void add_instrument(java.lang.String alias, java.lang.String full_name, java.lang.String is_crypto, double size_mult, double price_mult, java.lang.String symbol);
    @Override
    @ClrMethod("(LSystem/String;LSystem/String;)V")
    public native void remove_instrument(java.lang.String alias, java.lang.String symbol);
    /**
     * Unlike on_data just below, is_bid arrives as an int (I) rather than a boolean (Z), and price
     * arrives as a string.
     */
    @Override
    @ClrMethod("(LSystem/String;ILSystem/String;IIDJ)V")
    public native void on_depth_data(java.lang.String alias, int is_bid, java.lang.String price, int size, int is_snapshot_end, double timeval, long timelong);
    @Override
    @ClrMethod("(LSystem/String;ZDJ)V")
    public native void on_data(java.lang.String alias, boolean is_bid, double price, long timelong);
    /**
     * The one method in this proxy that returns a value: an int produced by the CLR side from the
     * string array.
     */
    @Override
    @ClrMethod("([LSystem/String;)I")
    public native int select_account(java.lang.String[] text);
    @Override
    @ClrMethod("(LSystem/String;LSystem/String;ZDI)V")
    public native void on_new_order(java.lang.String alias, java.lang.String order_id, boolean is_bid, double price, int size);
    @Override
    @ClrMethod("(LSystem/String;LSystem/String;DI)V")
    public native void on_order_updated(java.lang.String alias, java.lang.String order_id, double price, int size);
    @Override
    @ClrMethod("(LSystem/String;LSystem/String;)V")
    public native void on_order_cancelled(java.lang.String alias, java.lang.String order_id);
    @Override
    @ClrMethod("(LSystem/String;LSystem/String;LSystem/String;ZDI)V")
    public native void on_execution(java.lang.String alias, java.lang.String order_id, java.lang.String exec_type, boolean is_bid, double price, int size);
}
