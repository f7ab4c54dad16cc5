/*
 * Holds the CLR Type for ICurrencyRate; InitJNI fills it at registration, so typeof yields null
 * until then.
 */
package bookmap.adapter;

import net.sf.jni4net.attributes.ClrTypeInfo;

@ClrTypeInfo
public final class ICurrencyRate_ {
	public static system.Type typeof() {
		return ICurrencyRate_.staticType;
	}
	private static void InitJNI(net.sf.jni4net.inj.INJEnv env, system.Type staticType) {
		ICurrencyRate_.staticType = staticType;
	}
	private static system.Type staticType;
}
