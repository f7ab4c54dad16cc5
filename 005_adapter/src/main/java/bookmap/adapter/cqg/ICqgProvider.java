/*
 * Extends the base provider with a Connect call that takes a login, a password and a demo flag,
 * bound by its CLR signature.
 */
package bookmap.adapter.cqg;

import net.sf.jni4net.attributes.ClrInterface;
import net.sf.jni4net.attributes.ClrMethod;

@ClrInterface
public interface ICqgProvider extends bookmap.adapter.IProviderBase {
    
    @ClrMethod("(LSystem/String;LSystem/String;Z)V")
    void Connect(String login, String password, boolean isDemo);
    
}//interface
