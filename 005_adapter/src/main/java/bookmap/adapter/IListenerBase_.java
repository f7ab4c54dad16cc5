/*
 * Holds the CLR Type for IListenerBase; InitJNI stores it at registration, so typeof returns null
 * until then.
 */
package bookmap.adapter;

import net.sf.jni4net.attributes.ClrTypeInfo;

@ClrTypeInfo
public final class IListenerBase_ {
	public static system.Type typeof() {
		return IListenerBase_.staticType;
	}
	private static void InitJNI(net.sf.jni4net.inj.INJEnv env, system.Type staticType) {
		IListenerBase_.staticType = staticType;
	}
	private static system.Type staticType;
}
