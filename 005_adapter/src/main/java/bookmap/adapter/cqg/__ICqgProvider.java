/*
 * Acts as the Java-side jni4net proxy for a .NET CQG provider, forwarding each native method by
 * its @ClrMethod signature to the CLR object behind the handle. It covers the full base provider
 * surface, from subscribe and order handling to fini and shut_down. It adds Connect, which takes a
 * login, a password and a demo flag.
 */
package bookmap.adapter.cqg;

import net.sf.jni4net.attributes.ClrMethod;
import net.sf.jni4net.attributes.ClrProxy;

@ClrProxy
class __ICqgProvider extends system.Object
    implements bookmap.adapter.cqg.ICqgProvider {
    /**
     * The handle names the CLR provider instance that receives every call made through this proxy.
     */
    protected __ICqgProvider(net.sf.jni4net.inj.INJEnv __env, long __handle) {
        super(__env,__handle);
    }
    @ClrMethod("(LSystem/String;LSystem/String;LSystem/String;)V")
    public native void subscribe(String symbol, String contract, String broker);
    
    @ClrMethod("(LSystem/String;)V")
    public native void unsubscribe(String symbol);
    
    @ClrMethod("(LSystem/String;D)LSystem/String;")
    public native String format_price(String alias, double price);
    
    @ClrMethod("()V")
    public native void fini();
    
    @ClrMethod("()V")
    public native void shut_down();
    
    @ClrMethod("(LSystem/String;ZDDILSystem/String;)V")
    public native void send_order(String alias, boolean isBuy, double limitPrice, double stopPrice, int size, String duration);
    
    @ClrMethod("(LSystem/String;LSystem/String;D)V")
    public native void ModifyOrderPrice(String alias, String orderId, double limitPrice);
    
    @ClrMethod("(LSystem/String;LSystem/String;I)V")
    public native void ModifyOrderSize(String alias, String orderId, int size);
    
    @ClrMethod("(LSystem/String;LSystem/String;)V")
    public native void cancel_order(String alias, String orderId);
    
    @ClrMethod("(LSystem/String;)V")
    public native void cancel_all(String alias);
    
    @ClrMethod("(LSystem/String;)V")
    public native void close_positions(String alias);
    
    /**
     * Connect's descriptor ends in Z, so isDemo crosses as a CLR boolean after the two string
     * credentials.
     */
    @ClrMethod("(LSystem/String;LSystem/String;Z)V")
    public native void Connect(String login, String password, boolean isDemo);
    
}//class
