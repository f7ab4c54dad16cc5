/*
 * Runtime field marker. The Gson that writes and reads workspace files skips fields carrying it.
 */
package velox.bookmap;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface NotInWorkspaceJson {}
