/*
 * Gives IProviderBase a CLR-bound Nt type without adding members.
 */
package bookmap.adapter.nt;

import bookmap.adapter.IProviderBase;

import net.sf.jni4net.attributes.ClrInterface;

@ClrInterface
public interface INtProvider extends IProviderBase {
}
