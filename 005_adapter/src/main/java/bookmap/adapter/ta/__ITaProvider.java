/*
 * Forwards provider commands from Java to a CLR object: subscription, price formatting, order
 * entry and changes, cancellation, position closing, shutdown and Connect. Each is a native method
 * bound by its @ClrMethod descriptor. The class is package-private and is reached as an
 * ITaProvider.
 */
package bookmap.adapter.ta;

import net.sf.jni4net.attributes.ClrMethod;
import net.sf.jni4net.attributes.ClrProxy;
import net.sf.jni4net.inj.INJEnv;

@ClrProxy
class __ITaProvider extends system.Object implements ITaProvider
{
    /**
     * Hands the environment and CLR handle to system.Object for the native calls below.
     */
    protected __ITaProvider(INJEnv __env, long __handle) {
        super(__env, __handle);
    }
    
    @ClrMethod("(LSystem/String;LSystem/String;LSystem/String;)V")
    public native void subscribe(String instrument_symbol, String exchange, String grouping);
    
    @ClrMethod("(LSystem/String;)V")
    public native void unsubscribe(String instrument_symbol);
    
    /**
     * This is the only method here with a result: the trailing "LSystem/String;" maps the CLR
     * string return to a Java String.
     */
    @ClrMethod("(LSystem/String;D)LSystem/String;")
    public native String format_price(String instrument_symbol, double price);
    
    @ClrMethod("()V")
    public native void fini();
    
    @ClrMethod("()V")
    public native void shut_down();
    
    /**
     * Between the two strings, "ZDDI" maps isBuy, limitPrice, stopPrice and size in that order.
     */
    @ClrMethod("(LSystem/String;ZDDILSystem/String;)V")
    public native void send_order(String instrument_symbol, boolean isBuy, double limitPrice, double stopPrice, int size, String orderId);
    
    @ClrMethod("(LSystem/String;LSystem/String;D)V")
    public native void ModifyOrderPrice(String orderId, String instrument_symbol, double newPrice);
    
    @ClrMethod("(LSystem/String;LSystem/String;I)V")
    public native void ModifyOrderSize(String orderId, String instrument_symbol, int newSize);
    
    @ClrMethod("(LSystem/String;LSystem/String;)V")
    public native void cancel_order(String orderId, String instrument_symbol);
    
    @ClrMethod("(LSystem/String;)V")
    public native void cancel_all(String instrument_symbol);
    
    @ClrMethod("(LSystem/String;)V")
    public native void close_positions(String instrument_symbol);
    
    @ClrMethod("(LSystem/String;LSystem/String;Z)V")
    public native void Connect(String connectKey, String license, boolean hashed);
}
