/*
 * Extends IProviderBase with Connect, whose descriptor passes host and login as strings and useSSL
 * as a boolean (Z).
 */
package bookmap.adapter.s5;

import bookmap.adapter.IProviderBase;

import net.sf.jni4net.attributes.ClrInterface;
import net.sf.jni4net.attributes.ClrMethod;

@ClrInterface
public interface IS5Provider extends IProviderBase {
    @ClrMethod("(LSystem/String;LSystem/String;Z)V")
    void Connect(String host, String login, boolean useSSL);
}
