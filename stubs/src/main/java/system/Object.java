// Stand-in for the jni4net bridge library's proxy of a CLR object (not served by any registry).
package system;

import net.sf.jni4net.inj.INJEnv;

public class Object {
	protected Object(INJEnv env, long handle) {
	}
}
