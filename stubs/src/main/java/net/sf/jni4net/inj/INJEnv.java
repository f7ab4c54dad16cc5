// Stand-in for the jni4net bridge library's environment handle (not served by any registry).
package net.sf.jni4net.inj;

public class INJEnv {
}
