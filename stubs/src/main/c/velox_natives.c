/*
 * Stand-in for the Windows DLLs that velox.bookmap.NativeLibraries and StructuredExceptionHookLoader
 * load at start from lib/x64 (freeglut, glew32, PainterDll, StructuredExceptionHook; the C runtimes are
 * msvcrt.c). One shared library is placed under each of those names; it binds only the natives that the
 * start calls. The GPU painter's own natives are not bound, so charts use the Swing painter.
 */
#include <jni.h>

static jobject exceptionCallback;

/* No GPU painter here: there are no native field ids to cache. */
JNIEXPORT void JNICALL Java_velox_opengl_painter_data_Alignment_initFieldId(JNIEnv *env, jclass cls)
{
}

JNIEXPORT void JNICALL Java_velox_opengl_painter_data_Note_initFieldId(JNIEnv *env, jclass cls)
{
}

/* The main window's menu reads and sets the painter's shader flag; the flag is only kept here. */
static jboolean enableShaders = JNI_TRUE;

JNIEXPORT void JNICALL Java_velox_opengl_painter_BookMapPainterGlCore_initFieldId(JNIEnv *env, jclass cls)
{
}

JNIEXPORT jboolean JNICALL Java_velox_opengl_painter_BookMapPainterGlCore_getEnableShaders(JNIEnv *env, jclass cls)
{
	return enableShaders;
}

JNIEXPORT void JNICALL Java_velox_opengl_painter_BookMapPainterGlCore_setEnableShadersNative(JNIEnv *env, jclass cls, jboolean enabled)
{
	enableShaders = enabled;
}

/* Keeps the callback. This platform raises no Windows structured exceptions, so it is never called. */
JNIEXPORT void JNICALL Java_velox_structuredexceptionhook_StructuredExceptionHook_setCallback(JNIEnv *env, jclass cls, jobject cb)
{
	if (exceptionCallback != NULL) {
		(*env)->DeleteGlobalRef(env, exceptionCallback);
	}
	exceptionCallback = cb != NULL ? (*env)->NewGlobalRef(env, cb) : NULL;
}

/* The process watchdog guards against a native painter hanging the exit; without one, the JVM's own
 * shutdown ends the process, so no watchdog is started. */
JNIEXPORT void JNICALL Java_velox_structuredexceptionhook_StructuredExceptionHook_scheduleProcessKill(JNIEnv *env, jclass cls, jlong milliseconds)
{
}
