/*
 * Declares the Java view of a CLR listener interface whose only added call, add_listener, takes an
 * ITtProvider.
 */
package bookmap.adapter.tt;

import bookmap.adapter.IListenerBase;

import net.sf.jni4net.attributes.ClrInterface;
import net.sf.jni4net.attributes.ClrMethod;

@ClrInterface
public interface ITtListener extends IListenerBase
{
    @ClrMethod("(LBookMap/Adapter/Tt/ITtProvider;)V")
    void add_listener(ITtProvider listener);
}
