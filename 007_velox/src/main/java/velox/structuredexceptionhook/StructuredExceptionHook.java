/*
 * Installs a native exception hook: installCallback registers an ExceptionHookCallback through
 * native setCallback.
 */
package velox.structuredexceptionhook;

import velox.bookmap.ExceptionHookCallback;

public class StructuredExceptionHook {
    public static native void setCallback(StructuredExceptionCallback cb);

    public static native void scheduleProcessKill(long miliseconds);

    public static void installCallback() {
        setCallback(new ExceptionHookCallback());
    }
}
