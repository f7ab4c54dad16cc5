/*
 * Lets Java call into a .NET listener object through jni4net: every method is native, and jni4net
 * routes it by its @ClrMethod signature to the CLR object behind the handle. Besides the
 * ICqgListener methods, it declares market data callbacks for depth increments, snapshots, trades,
 * status and warnings. It also declares a second set of overloads of add_listener, add_instrument,
 * instrument_not_found and the order callbacks, each with different parameters. Java resolves
 * these overloads by argument types, so callers must pick the variant whose parameter list matches
 * the CLR method they intend.
 */
package bookmap.adapter.cqg;

import net.sf.jni4net.attributes.ClrMethod;
import net.sf.jni4net.attributes.ClrProxy;

@ClrProxy
class __ICqgListener extends system.Object
    implements bookmap.adapter.cqg.ICqgListener {
    /**
     * Wraps an existing CLR listener; the handle given to system.Object identifies the target of
     * every native call.
     */
    protected __ICqgListener(net.sf.jni4net.inj.INJEnv __env, long __handle) {
        super(__env,__handle);
    }
    /**
     * This add_listener takes the base provider type, while the overload further down takes an
     * ICqgProvider; the call resolves by the static Java type of the argument.
     */
    @ClrMethod("(LBookMap/Adapter/IProviderBase;)V")
    public native void add_listener(bookmap.adapter.IProviderBase p);
    
    @ClrMethod("(LSystem/String;LSystem/String;LSystem/String;DD)V")
    public native void add_instrument(String alias, String fullName, String type, double lotSize, double tick_size);
    
    @ClrMethod("(LSystem/String;LSystem/String;LSystem/String;LSystem/String;)V")
    public native void instrument_not_found(String text, String alias, String contract, String exch);
    
    @ClrMethod("(LSystem/String;Z[I[I)V")
    public native void on_depth_incr(String alias, boolean bid, int[] prices, int[] sizes);
    
    @ClrMethod("(LSystem/String;DIDI)V")
    public native void on_snapshot(String alias, double b_price, int b_size, double a_price, int a_size);
    
    /**
     * The side arrives as the int is_buy_from_quote rather than a boolean, and time is a 32-bit
     * int.
     */
    @ClrMethod("(LSystem/String;DIII)V")
    public native void on_trade(String alias, double price, int size, int time, int is_buy_from_quote);
    
    @ClrMethod("(LSystem/String;)V")
    public native void on_aux(String alias);
    
    @ClrMethod("(LSystem/String;Z)V")
    public native void on_warn(String alias, boolean warning);
    
    @ClrMethod("(LSystem/String;DILSystem/String;III)V")
    public native void on_status(String alias, double session_open, int session_volume, String expiry_date, int volume_ratio, int today_open, int level);
    
    @ClrMethod("(LSystem/String;LSystem/String;ZDI)V")
    public native void on_order_rejected(String alias, String orderId, boolean isBuy, double limitPrice, int size);
    
    /**
     * Here stopPrice is a string while limitPrice is a double, matching the LSystem/String; and D
     * slots in the signature.
     */
    @ClrMethod("(LSystem/String;LSystem/String;ZIIDLSystem/String;LSystem/String;)V")
    public native void on_order_submitted(String alias, String orderId, boolean isBuy, int qtyRemaining, int status, double limitPrice, String stopPrice, String reason);
    
    /**
     * The descriptor fixes nine arguments: two strings, then four ints after qtyRemaining, then a
     * double price and two strings, with time last.
     */
    @ClrMethod("(LSystem/String;LSystem/String;IIIIDLSystem/String;LSystem/String;)V")
    public native void on_order_updated(String alias, String orderId, int qtyRemaining, int execType, int status, int qtyFilled, double limitPrice, String text, String time);
    
    @ClrMethod("(LSystem/String;LSystem/String;III)V")
    public native void on_order_filled(String alias, String orderId, int qtyFilled, int qtyRemaining, int execType);
    
    @ClrMethod("(LSystem/String;LSystem/String;LSystem/String;IDZ)V")
    public native void on_execution(String alias, String orderId, String text, int update_count, double updates, boolean status);
    
    @ClrMethod("(LSystem/String;LSystem/String;III)V")
    public native void on_order_deleted(String alias, String orderId, int order_state, int diff_qty, int qty_filled);
    
    /**
     * These overloads repeat the ICqgListener signatures with parameter lists that differ from the
     * ones above. Java picks one by argument count and types: add_instrument with two strings and
     * two doubles lands here, while the variant with three strings before the doubles lands above.
     */
    @ClrMethod("(LBookMap/Adapter/Cqg/ICqgProvider;)V")
    public native void add_listener(bookmap.adapter.cqg.ICqgProvider p);
    
    @ClrMethod("(LSystem/String;LSystem/String;DD)V")
    public native void add_instrument(String alias, String fullName, double tickSize, double lotSize);
    
    @ClrMethod("(LSystem/String;LSystem/String;)V")
    public native void instrument_not_found(String alias, String reason);
    
    @ClrMethod("(LSystem/String;LSystem/String;ZDILSystem/String;)V")
    public native void on_order_rejected(String orderId, String alias, boolean isBuy, double limitPrice, int size, String reason);
    
    @ClrMethod("(LSystem/String;LSystem/String;ZDI)V")
    public native void on_order_submitted(String alias, String orderId, boolean isBuy, double price, int qtyRemaining);
    
    @ClrMethod("(LSystem/String;LSystem/String;DII)V")
    public native void on_order_updated(String alias, String orderId, double limitPrice, int qtyRemaining, int execType);
    
    @ClrMethod("(LSystem/String;LSystem/String;DI)V")
    public native void on_execution(String alias, String orderId, double limitPrice, int qtyRemaining);
    
    @ClrMethod("(LSystem/String;LSystem/String;)V")
    public native void on_order_canceled(String alias, String orderId);
    
    @ClrMethod("(LSystem/String;LSystem/String;)V")
    public native void on_order_filled(String alias, String orderId);
    
    @ClrMethod("(LSystem/String;)I")
    public native int select_account(String flag);
    
}//class
