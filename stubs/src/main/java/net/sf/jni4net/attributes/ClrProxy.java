// Stand-in for the jni4net bridge library's annotation of the same name (not served by any registry).
package net.sf.jni4net.attributes;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ClrProxy {
}
