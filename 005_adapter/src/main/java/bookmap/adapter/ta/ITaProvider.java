/*
 * Declares the Java view of a CLR provider interface that adds Connect, taking a connect key,
 * license and hashed flag.
 */
package bookmap.adapter.ta;

import bookmap.adapter.IProviderBase;

import net.sf.jni4net.attributes.ClrInterface;
import net.sf.jni4net.attributes.ClrMethod;

@ClrInterface
public interface ITaProvider extends IProviderBase
{
    @ClrMethod("(LSystem/String;LSystem/String;Z)V")
    void Connect(String connectKey, String license, boolean hashed);
}
