/*
 * Declares the callbacks a CQG-side .NET component uses to report to Java. They cover which
 * provider to listen to, instrument lookups that succeed or fail, and an order's life from
 * submission through updates, executions and fills to cancellation or rejection, plus account
 * selection. @ClrInterface and the @ClrMethod signatures let jni4net match each method to its CLR
 * counterpart.
 */
package bookmap.adapter.cqg;

import net.sf.jni4net.attributes.ClrInterface;
import net.sf.jni4net.attributes.ClrMethod;

@ClrInterface
public interface ICqgListener extends bookmap.adapter.IListenerBase {
    
    @ClrMethod("(LBookMap/Adapter/Cqg/ICqgProvider;)V")
    void add_listener(bookmap.adapter.cqg.ICqgProvider p);
    
    @ClrMethod("(LSystem/String;LSystem/String;DD)V")
    void add_instrument(String alias, String fullName, double tickSize, double lotSize);
    
    @ClrMethod("(LSystem/String;LSystem/String;)V")
    void instrument_not_found(String alias, String reason);
    
    /**
     * Unlike the other order callbacks, this one takes orderId before alias, so callers must pass
     * the arguments in that order.
     */
    @ClrMethod("(LSystem/String;LSystem/String;ZDILSystem/String;)V")
    void on_order_rejected(String orderId, String alias, boolean isBuy, double limitPrice, int size, String reason);
    
    @ClrMethod("(LSystem/String;LSystem/String;ZDI)V")
    void on_order_submitted(String alias, String orderId, boolean isBuy, double price, int qtyRemaining);
    
    @ClrMethod("(LSystem/String;LSystem/String;DII)V")
    void on_order_updated(String alias, String orderId, double limitPrice, int qtyRemaining, int execType);
    
    @ClrMethod("(LSystem/String;LSystem/String;DI)V")
    void on_execution(String alias, String orderId, double limitPrice, int qtyRemaining);
    
    @ClrMethod("(LSystem/String;LSystem/String;)V")
    void on_order_canceled(String alias, String orderId);
    
    @ClrMethod("(LSystem/String;LSystem/String;)V")
    void on_order_filled(String alias, String orderId);
    
    @ClrMethod("(LSystem/String;)I")
    int select_account(String flag);
    
}//interface
