// Stand-in for the jni4net bridge library's proxy of a CLR System.Type (not served by any registry).
package system;

import net.sf.jni4net.inj.INJEnv;

public class Type extends Object {
	protected Type(INJEnv env, long handle) {
		super(env, handle);
	}
}
