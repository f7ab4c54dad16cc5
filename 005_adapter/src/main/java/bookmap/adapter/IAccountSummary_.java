/*
 * Keeps the CLR Type for IAccountSummary; it is set only by InitJNI at registration, so typeof
 * returns null before that.
 */
package bookmap.adapter;

import net.sf.jni4net.attributes.ClrTypeInfo;

@ClrTypeInfo
public final class IAccountSummary_ {
	public static system.Type typeof() {
		return IAccountSummary_.staticType;
	}
	private static void InitJNI(net.sf.jni4net.inj.INJEnv env, system.Type staticType) {
		IAccountSummary_.staticType = staticType;
	}
	private static system.Type staticType;
}
