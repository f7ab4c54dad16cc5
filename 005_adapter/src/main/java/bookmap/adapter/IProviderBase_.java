/*
 * Holds the CLR Type for IProviderBase; InitJNI stores it at registration, so typeof returns null
 * before that.
 */
package bookmap.adapter;

import net.sf.jni4net.attributes.ClrTypeInfo;

@ClrTypeInfo
public final class IProviderBase_ {
	public static system.Type typeof() {
		return IProviderBase_.staticType;
	}
	private static void InitJNI(net.sf.jni4net.inj.INJEnv env, system.Type staticType) {
		IProviderBase_.staticType = staticType;
	}
	private static system.Type staticType;
}
