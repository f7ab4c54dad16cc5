/*
 * Declares the Java view of a CLR listener interface whose only added call, add_listener, takes an
 * ITaProvider.
 */
package bookmap.adapter.ta;

import bookmap.adapter.IListenerBase;

import net.sf.jni4net.attributes.ClrInterface;
import net.sf.jni4net.attributes.ClrMethod;

@ClrInterface
public interface ITaListener extends IListenerBase
{
    @ClrMethod("(LBookMap/Adapter/Ta/ITaProvider;)V")
    void add_listener(ITaProvider listener);
}
