/*
 * Stand-in for the native SmartCore library (libSmartCore.so), which is not available.
 * A small C version of the JNI functions that com.dortevik.smartcore.TeloActivation declares:
 *
 *   initNative(webApi)        keeps a global reference to the WebApiProtocol.
 *   activateTeloNative(code)  POSTs {"activation_code": code} to /v1/telo/activate through
 *                             webApi.doWedCall and returns its envelope
 *                             {"status":{"code","message"},"data":"<JSON text>"} unchanged.
 *                             On a 2xx reply the "tac" field of the data JSON is kept (a
 *                             2xx reply without one drops the TAC kept before).
 *   getTACNative()            {"status":{"code":200,"message":""},"data":"{\"value\":\"<tac>\"}"}
 *                             after a successful activation, otherwise
 *                             {"status":{"code":404,"message":"No activation"}}.
 *   releaseNative()           drops the kept WebApiProtocol and TAC.
 *
 * JSON is built and parsed with org.json.JSONObject (present in Android and Robolectric), so no
 * JSON code lives here. The state is process-wide (TeloActivation lives in the Core singleton)
 * and is changed under the TeloActivation class monitor.
 */
#include <jni.h>
#include <stddef.h>

static jobject web_api; /* global ref to the WebApiProtocol, or NULL */
static jstring tac;     /* global ref to the TAC of the last successful activation, or NULL */

static int failed(JNIEnv *env)
{
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return 1;
    }
    return 0;
}

static void lock(JNIEnv *env, jobject thiz)
{
    (*env)->MonitorEnter(env, (*env)->GetObjectClass(env, thiz));
}

static void unlock(JNIEnv *env, jobject thiz)
{
    (*env)->MonitorExit(env, (*env)->GetObjectClass(env, thiz));
}

static void replace_ref(JNIEnv *env, jobject *slot, jobject value)
{
    if (*slot != NULL)
        (*env)->DeleteGlobalRef(env, *slot);
    *slot = value != NULL ? (*env)->NewGlobalRef(env, value) : NULL;
}

/* new JSONObject(), or NULL with no exception pending. */
static jobject json_new(JNIEnv *env, jclass *cls_out)
{
    jclass cls = (*env)->FindClass(env, "org/json/JSONObject");
    if (cls == NULL || failed(env))
        return NULL;
    jmethodID ctor = (*env)->GetMethodID(env, cls, "<init>", "()V");
    if (ctor == NULL || failed(env))
        return NULL;
    jobject obj = (*env)->NewObject(env, cls, ctor);
    if (obj == NULL || failed(env))
        return NULL;
    *cls_out = cls;
    return obj;
}

/* obj.put(key, value) for an Object value; returns 0 on failure. */
static int json_put(JNIEnv *env, jclass cls, jobject obj, const char *key, jobject value)
{
    jmethodID put = (*env)->GetMethodID(env, cls, "put",
            "(Ljava/lang/String;Ljava/lang/Object;)Lorg/json/JSONObject;");
    if (put == NULL || failed(env))
        return 0;
    jstring k = (*env)->NewStringUTF(env, key);
    if (k == NULL || failed(env))
        return 0;
    (*env)->CallObjectMethod(env, obj, put, k, value);
    return !failed(env);
}

static int json_put_int(JNIEnv *env, jclass cls, jobject obj, const char *key, jint value)
{
    jmethodID put = (*env)->GetMethodID(env, cls, "put", "(Ljava/lang/String;I)Lorg/json/JSONObject;");
    if (put == NULL || failed(env))
        return 0;
    jstring k = (*env)->NewStringUTF(env, key);
    if (k == NULL || failed(env))
        return 0;
    (*env)->CallObjectMethod(env, obj, put, k, value);
    return !failed(env);
}

static jstring json_to_string(JNIEnv *env, jobject obj)
{
    jclass cls = (*env)->GetObjectClass(env, obj);
    jmethodID to_string = (*env)->GetMethodID(env, cls, "toString", "()Ljava/lang/String;");
    if (to_string == NULL || failed(env))
        return NULL;
    jstring s = (*env)->CallObjectMethod(env, obj, to_string);
    return failed(env) ? NULL : s;
}

/* {"value": value}.toString(), or NULL. */
static jstring value_json(JNIEnv *env, jstring value)
{
    jclass cls;
    jobject obj = json_new(env, &cls);
    if (obj == NULL || !json_put(env, cls, obj, "value", value))
        return NULL;
    return json_to_string(env, obj);
}

/* {"activation_code": code}.toString(), or NULL. */
static jstring activation_body(JNIEnv *env, jstring code)
{
    jclass cls;
    jobject obj = json_new(env, &cls);
    if (obj == NULL || !json_put(env, cls, obj, "activation_code", code))
        return NULL;
    return json_to_string(env, obj);
}

/*
 * The smartcore envelope {"status":{"code","message"},"data"}; data is left out when NULL.
 * Falls back to a fixed envelope if org.json cannot be used.
 */
static jstring envelope(JNIEnv *env, jint code, const char *message, jstring data)
{
    jclass cls;
    jobject status = json_new(env, &cls);
    jobject root = status != NULL ? json_new(env, &cls) : NULL;
    jstring msg = root != NULL ? (*env)->NewStringUTF(env, message) : NULL;
    if (msg != NULL && !failed(env)
            && json_put_int(env, cls, status, "code", code)
            && json_put(env, cls, status, "message", msg)
            && json_put(env, cls, root, "status", status)
            && (data == NULL || json_put(env, cls, root, "data", data))) {
        jstring s = json_to_string(env, root);
        if (s != NULL)
            return s;
    }
    failed(env);
    return (*env)->NewStringUTF(env, "{\"status\":{\"code\":-1,\"message\":\"SmartCore: JSON unavailable\"}}");
}

/*
 * 1 when the reply is a 2xx envelope whose data is a JSON object; *out is then its "tac", or
 * NULL when it has none.
 */
static int successful_reply(JNIEnv *env, jstring reply, jstring *out)
{
    *out = NULL;
    jclass cls = (*env)->FindClass(env, "org/json/JSONObject");
    if (cls == NULL || failed(env))
        return 0;
    jmethodID from_string = (*env)->GetMethodID(env, cls, "<init>", "(Ljava/lang/String;)V");
    jmethodID get_object = (*env)->GetMethodID(env, cls, "getJSONObject",
            "(Ljava/lang/String;)Lorg/json/JSONObject;");
    jmethodID get_int = (*env)->GetMethodID(env, cls, "getInt", "(Ljava/lang/String;)I");
    jmethodID opt_string = (*env)->GetMethodID(env, cls, "optString",
            "(Ljava/lang/String;)Ljava/lang/String;");
    jmethodID has = (*env)->GetMethodID(env, cls, "has", "(Ljava/lang/String;)Z");
    if (failed(env) || !from_string || !get_object || !get_int || !opt_string || !has)
        return 0;

    jstring k_status = (*env)->NewStringUTF(env, "status");
    jstring k_code = k_status ? (*env)->NewStringUTF(env, "code") : NULL;
    jstring k_data = k_code ? (*env)->NewStringUTF(env, "data") : NULL;
    jstring k_tac = k_data ? (*env)->NewStringUTF(env, "tac") : NULL;
    if (k_tac == NULL || failed(env))
        return 0;

    jobject root = (*env)->NewObject(env, cls, from_string, reply);
    if (root == NULL || failed(env))
        return 0;
    jobject status = (*env)->CallObjectMethod(env, root, get_object, k_status);
    if (status == NULL || failed(env))
        return 0;
    jint code = (*env)->CallIntMethod(env, status, get_int, k_code);
    if (failed(env) || code / 100 != 2)
        return 0;
    jstring data_text = (*env)->CallObjectMethod(env, root, opt_string, k_data);
    if (data_text == NULL || failed(env))
        return 0;
    jobject data = (*env)->NewObject(env, cls, from_string, data_text);
    if (data == NULL || failed(env))
        return 0;
    jboolean present = (*env)->CallBooleanMethod(env, data, has, k_tac);
    if (failed(env) || !present)
        return 1;
    jstring value = (*env)->CallObjectMethod(env, data, opt_string, k_tac);
    *out = failed(env) ? NULL : value;
    return 1;
}

JNIEXPORT void JNICALL
Java_com_dortevik_smartcore_TeloActivation_initNative(JNIEnv *env, jobject thiz, jobject webApi)
{
    lock(env, thiz);
    replace_ref(env, &web_api, webApi);
    unlock(env, thiz);
}

JNIEXPORT jstring JNICALL
Java_com_dortevik_smartcore_TeloActivation_activateTeloNative(JNIEnv *env, jobject thiz, jstring code)
{
    lock(env, thiz);
    jobject api = web_api != NULL ? (*env)->NewLocalRef(env, web_api) : NULL;
    unlock(env, thiz);
    if (api == NULL)
        return envelope(env, -1, "SmartCore not initialized", NULL);
    if (code == NULL)
        return envelope(env, 400, "No activation code", NULL);

    jstring body = activation_body(env, code);
    if (body == NULL)
        return envelope(env, -1, "Cannot build the activation request", NULL);

    jclass api_cls = (*env)->GetObjectClass(env, api);
    jmethodID call = (*env)->GetMethodID(env, api_cls, "doWedCall",
            "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    if (call == NULL || failed(env))
        return envelope(env, -1, "WebApiProtocol.doWedCall not found", NULL);
    jstring path = (*env)->NewStringUTF(env, "/v1/telo/activate");
    jstring method = (*env)->NewStringUTF(env, "POST");
    if (path == NULL || method == NULL || failed(env))
        return envelope(env, -1, "Out of memory", NULL);
    jstring reply = (*env)->CallObjectMethod(env, api, call, path, method, body);
    if (failed(env) || reply == NULL)
        return envelope(env, -1, "The web call failed", NULL);

    jstring new_tac;
    if (successful_reply(env, reply, &new_tac)) {
        lock(env, thiz);
        replace_ref(env, &tac, new_tac);
        unlock(env, thiz);
    }
    return reply;
}

JNIEXPORT jstring JNICALL
Java_com_dortevik_smartcore_TeloActivation_getTACNative(JNIEnv *env, jobject thiz)
{
    lock(env, thiz);
    jstring value = tac != NULL ? (*env)->NewLocalRef(env, tac) : NULL;
    unlock(env, thiz);
    if (value == NULL)
        return envelope(env, 404, "No activation", NULL);
    jstring data = value_json(env, value);
    if (data == NULL)
        return envelope(env, -1, "Cannot build the TAC reply", NULL);
    return envelope(env, 200, "", data);
}

JNIEXPORT void JNICALL
Java_com_dortevik_smartcore_TeloActivation_releaseNative(JNIEnv *env, jobject thiz)
{
    lock(env, thiz);
    replace_ref(env, &web_api, NULL);
    replace_ref(env, &tac, NULL);
    unlock(env, thiz);
}
