/*
 * Stand-in for the .NET host reached through the bridge: binds the static natives of
 * bookmap.adapter.ProvidersFactory and hands each call to the Java stand-in providers in
 * class bridgehost.Providers (stubs/src/main/java).
 */
#include <jni.h>

static jobject forward(JNIEnv *env, const char *name, const char *sig, jobject a, jobject b)
{
	jclass cls = (*env)->FindClass(env, "bridgehost/Providers");
	if (cls == NULL) {
		return NULL;
	}
	jmethodID m = (*env)->GetStaticMethodID(env, cls, name, sig);
	if (m == NULL) {
		return NULL;
	}
	return (*env)->CallStaticObjectMethod(env, cls, m, a, b);
}

JNIEXPORT void JNICALL Java_bookmap_adapter_ProvidersFactory_SetApplicationFolder(JNIEnv *env, jclass c, jstring folder)
{
	forward(env, "setApplicationFolder", "(Ljava/lang/String;Ljava/lang/Object;)Ljava/lang/Object;", folder, NULL);
}

JNIEXPORT jobject JNICALL Java_bookmap_adapter_ProvidersFactory_CreateCqgProvider(JNIEnv *env, jclass c, jobject listener)
{
	return forward(env, "createCqgProvider", "(Lbookmap/adapter/cqg/ICqgListener;Ljava/lang/Object;)Lbookmap/adapter/cqg/ICqgProvider;", listener, NULL);
}

JNIEXPORT jobject JNICALL Java_bookmap_adapter_ProvidersFactory_CreateNtProvider(JNIEnv *env, jclass c, jobject listener, jstring account)
{
	return forward(env, "createNtProvider", "(Lbookmap/adapter/nt/INtListener;Ljava/lang/String;)Lbookmap/adapter/nt/INtProvider;", listener, account);
}

JNIEXPORT jobject JNICALL Java_bookmap_adapter_ProvidersFactory_CreateS5Provider(JNIEnv *env, jclass c, jobject listener)
{
	return forward(env, "createS5Provider", "(Lbookmap/adapter/s5/IS5Listener;Ljava/lang/Object;)Lbookmap/adapter/s5/IS5Provider;", listener, NULL);
}

JNIEXPORT jobject JNICALL Java_bookmap_adapter_ProvidersFactory_CreateTtProvider(JNIEnv *env, jclass c, jobject listener)
{
	return forward(env, "createTtProvider", "(Lbookmap/adapter/tt/ITtListener;Ljava/lang/Object;)Lbookmap/adapter/tt/ITtProvider;", listener, NULL);
}

JNIEXPORT jobject JNICALL Java_bookmap_adapter_ProvidersFactory_CreateTaProvider(JNIEnv *env, jclass c, jobject listener)
{
	return forward(env, "createTaProvider", "(Lbookmap/adapter/ta/ITaListener;Ljava/lang/Object;)Lbookmap/adapter/ta/ITaProvider;", listener, NULL);
}
