/*
 * Stand-in for the Rithmic adapter library (RithmicAdapter.dll) that velox.bookmap.RithmicLoader
 * loads: binds the natives of velox.rithmic.RithmicProvider and hands each call to the Java stand-in
 * session in class rithmichost.RithmicHost (stubs/src/main/java), which calls IRithmicListener back.
 * construct stores the session handle in RithmicProvider.nativeDataPtr; the other natives pass it on.
 */
#include <jni.h>

#define HOST "rithmichost/RithmicHost"
#define STR "Ljava/lang/String;"

static jfieldID ptrField;

static jlong handle(JNIEnv *env, jobject self)
{
	return (*env)->GetLongField(env, self, ptrField);
}

static jclass host(JNIEnv *env, const char *name, const char *sig, jmethodID *m)
{
	jclass cls = (*env)->FindClass(env, HOST);
	if (cls == NULL) {
		return NULL;
	}
	*m = (*env)->GetStaticMethodID(env, cls, name, sig);
	return *m == NULL ? NULL : cls;
}

JNIEXPORT void JNICALL Java_velox_rithmic_RithmicProvider_initId(JNIEnv *env, jclass cls)
{
	ptrField = (*env)->GetFieldID(env, cls, "nativeDataPtr", "J");
}

JNIEXPORT void JNICALL Java_velox_rithmic_RithmicProvider_construct(JNIEnv *env, jobject self, jobject feed,
	jstring user, jstring password, jstring url, jstring server)
{
	jmethodID m;
	jclass cls = host(env, "construct", "(Lvelox/rithmic/IRithmicListener;" STR STR STR STR ")J", &m);
	if (cls != NULL) {
		jlong h = (*env)->CallStaticLongMethod(env, cls, m, feed, user, password, url, server);
		(*env)->SetLongField(env, self, ptrField, h);
	}
}

JNIEXPORT void JNICALL Java_velox_rithmic_RithmicProvider_shut_1down(JNIEnv *env, jobject self)
{
	jmethodID m;
	jclass cls = host(env, "shutDown", "(J)V", &m);
	if (cls != NULL) {
		(*env)->CallStaticVoidMethod(env, cls, m, handle(env, self));
	}
}

static void call2(JNIEnv *env, jobject self, const char *name, jstring a, jstring b)
{
	jmethodID m;
	jclass cls = host(env, name, "(J" STR STR ")V", &m);
	if (cls != NULL) {
		(*env)->CallStaticVoidMethod(env, cls, m, handle(env, self), a, b);
	}
}

JNIEXPORT void JNICALL Java_velox_rithmic_RithmicProvider_subscribe(JNIEnv *env, jobject self, jstring symbol, jstring exchange)
{
	call2(env, self, "subscribe", symbol, exchange);
}

JNIEXPORT void JNICALL Java_velox_rithmic_RithmicProvider_unsubscribe(JNIEnv *env, jobject self, jstring symbol, jstring exchange)
{
	call2(env, self, "unsubscribe", symbol, exchange);
}

JNIEXPORT void JNICALL Java_velox_rithmic_RithmicProvider_cancel_1all(JNIEnv *env, jobject self, jstring symbol, jstring exchange)
{
	call2(env, self, "cancelAll", symbol, exchange);
}

JNIEXPORT void JNICALL Java_velox_rithmic_RithmicProvider_close_1positions(JNIEnv *env, jobject self, jstring symbol, jstring exchange)
{
	call2(env, self, "closePositions", symbol, exchange);
}

JNIEXPORT void JNICALL Java_velox_rithmic_RithmicProvider_send_1order(JNIEnv *env, jobject self, jstring symbol, jstring exchange,
	jboolean isBuy, jdouble price, jdouble stopPrice, jint size, jstring tif)
{
	jmethodID m;
	jclass cls = host(env, "sendOrder", "(J" STR STR "ZDDI" STR ")V", &m);
	if (cls != NULL) {
		(*env)->CallStaticVoidMethod(env, cls, m, handle(env, self), symbol, exchange, isBuy, price, stopPrice, size, tif);
	}
}

JNIEXPORT void JNICALL Java_velox_rithmic_RithmicProvider_cancel_1order(JNIEnv *env, jobject self, jstring symbol, jstring exchange, jstring orderId)
{
	jmethodID m;
	jclass cls = host(env, "cancelOrder", "(J" STR STR STR ")V", &m);
	if (cls != NULL) {
		(*env)->CallStaticVoidMethod(env, cls, m, handle(env, self), symbol, exchange, orderId);
	}
}

static void callSized(JNIEnv *env, jobject self, const char *name, jstring a, jstring b, jstring c, jint size)
{
	jmethodID m;
	jclass cls = host(env, name, "(J" STR STR STR "I)V", &m);
	if (cls != NULL) {
		(*env)->CallStaticVoidMethod(env, cls, m, handle(env, self), a, b, c, size);
	}
}

JNIEXPORT void JNICALL Java_velox_rithmic_RithmicProvider_modify_1order_1size(JNIEnv *env, jobject self, jstring symbol, jstring exchange, jstring orderId, jint size)
{
	callSized(env, self, "modifyOrderSize", symbol, exchange, orderId, size);
}

JNIEXPORT void JNICALL Java_velox_rithmic_RithmicProvider_modify_1order_1to_1market_1price(JNIEnv *env, jobject self, jstring symbol, jstring exchange, jstring orderId, jint size)
{
	callSized(env, self, "modifyOrderToMarketPrice", symbol, exchange, orderId, size);
}

JNIEXPORT void JNICALL Java_velox_rithmic_RithmicProvider_move_1order(JNIEnv *env, jobject self, jstring symbol, jstring exchange, jstring orderId, jdouble price)
{
	jmethodID m;
	jclass cls = host(env, "moveOrder", "(J" STR STR STR "D)V", &m);
	if (cls != NULL) {
		(*env)->CallStaticVoidMethod(env, cls, m, handle(env, self), symbol, exchange, orderId, price);
	}
}
