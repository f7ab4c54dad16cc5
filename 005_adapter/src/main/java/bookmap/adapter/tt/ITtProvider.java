/*
 * Declares the Java view of a CLR provider interface that adds Connect, taking a connect key,
 * license and hashed flag, and drag_and_drop, taking an int interval.
 */
package bookmap.adapter.tt;

import bookmap.adapter.IProviderBase;

import net.sf.jni4net.attributes.ClrInterface;
import net.sf.jni4net.attributes.ClrMethod;

@ClrInterface
public interface ITtProvider extends IProviderBase
{
    @ClrMethod("(LSystem/String;LSystem/String;Z)V")
    void Connect(String connectKey, String license, boolean hashed);
    @ClrMethod("(I)V")
    void drag_and_drop(int interval);
}
