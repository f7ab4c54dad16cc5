/*
 * Stand-in for the Windows DLLs the program loads at start from lib/x64 (C runtimes msvcr120/msvcp120,
 * freeglut, glew32, PainterDll, StructuredExceptionHook). One shared library is placed under each of
 * those names; it binds only the natives that the start path calls. The GPU painter's own natives are
 * not bound, so charts use the Swing painter.
 */
#include <jni.h>

static jobject exceptionCallback;

/* No GPU painter here: there are no native field ids to cache. */
JNIEXPORT void JNICALL Java_velox_opengl_painter_data_Alignment_initFieldId(JNIEnv *env, jclass cls)
{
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
