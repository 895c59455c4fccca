/*
 * Stand-in for the native logging engine library (libnative-lib.so) behind com.dortevik.csl.CSL,
 * which is not available. A small C version of the JNI functions CSL declares:
 *
 *   initialize(...)     keeps the device and app values and the log folder (last argument).
 *   log*(...)           appends one event as a JSON line to <folder>/csl_events.jsonl:
 *                       {"kind":"UITap","time":<ms since epoch>,"args":{"screenName":..,...}}
 *                       Events logged before initialize are dropped.
 *   extractAllLogs()    {"device":{...},"app":{...},"events":[<every line of the file>]}
 *   setVerboseOutput(b) echoes each event through android.util.Log.i("CSL", line)
 *                       (stderr when that class is missing).
 *   willUpload, deinit  no-ops.
 *
 * Strings are written as JSON with everything outside printable ASCII as \uXXXX escapes of
 * their UTF-16 units, so the file is plain ASCII. State changes and file access happen under
 * the CSL object's monitor (CSL is a singleton).
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define EVENTS_FILE "/csl_events.jsonl"

/* A growable text buffer; on allocation failure it stops growing and sets oom. */
typedef struct {
    char *p;
    size_t n, cap;
    int oom;
} buf;

static void put(buf *b, const char *s, size_t len)
{
    if (b->oom)
        return;
    if (b->n + len + 1 > b->cap) {
        size_t cap = b->cap ? b->cap : 256;
        while (b->n + len + 1 > cap)
            cap *= 2;
        char *p = realloc(b->p, cap);
        if (p == NULL) {
            b->oom = 1;
            return;
        }
        b->p = p;
        b->cap = cap;
    }
    memcpy(b->p + b->n, s, len);
    b->n += len;
    b->p[b->n] = '\0';
}

static void puts_(buf *b, const char *s)
{
    put(b, s, strlen(s));
}

/* A JSON string literal for s, or null. */
static void put_jstring(JNIEnv *env, buf *b, jstring s)
{
    if (s == NULL) {
        puts_(b, "null");
        return;
    }
    jsize len = (*env)->GetStringLength(env, s);
    const jchar *c = (*env)->GetStringChars(env, s, NULL);
    if (c == NULL) {
        (*env)->ExceptionClear(env);
        puts_(b, "null");
        return;
    }
    puts_(b, "\"");
    for (jsize i = 0; i < len; i++) {
        char esc[8];
        unsigned u = c[i];
        switch (u) {
        case '"': puts_(b, "\\\""); break;
        case '\\': puts_(b, "\\\\"); break;
        case '\n': puts_(b, "\\n"); break;
        case '\r': puts_(b, "\\r"); break;
        case '\t': puts_(b, "\\t"); break;
        case '\b': puts_(b, "\\b"); break;
        case '\f': puts_(b, "\\f"); break;
        default:
            if (u < 0x20 || u >= 0x7f) {
                snprintf(esc, sizeof esc, "\\u%04x", u);
                puts_(b, esc);
            } else {
                esc[0] = (char) u;
                put(b, esc, 1);
            }
        }
    }
    puts_(b, "\"");
    (*env)->ReleaseStringChars(env, s, c);
}

/* JSON literals kept by initialize (each malloc'd), and the log folder. */
enum { DEVICE_ID, DEVICE_INFO, DEVICE_MANUFACTURER, DEVICE_MODEL_NAME, DEVICE_MODEL_PLATFORM,
       DEVICE_MODEL_OS, DEVICE_MODEL_LANG, APP_ID, APP_VERSION, VALUE_COUNT };
static const char *const value_names[VALUE_COUNT] = {
    "id", "info", "manufacturer", "modelName", "platform", "os", "lang", "id", "version"
};
static char *values[VALUE_COUNT];
static char *events_path; /* <folder>/csl_events.jsonl, or NULL before initialize */
static int verbose;

static void lock(JNIEnv *env, jobject thiz)
{
    (*env)->MonitorEnter(env, thiz);
}

static void unlock(JNIEnv *env, jobject thiz)
{
    (*env)->MonitorExit(env, thiz);
}

static void echo(JNIEnv *env, const char *line)
{
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = log ? (*env)->GetStaticMethodID(env, log, "i",
            "(Ljava/lang/String;Ljava/lang/String;)I") : NULL;
    jstring tag = info ? (*env)->NewStringUTF(env, "CSL") : NULL;
    jstring msg = tag ? (*env)->NewStringUTF(env, line) : NULL;
    if (msg != NULL && !(*env)->ExceptionCheck(env)) {
        (*env)->CallStaticIntMethod(env, log, info, tag, msg);
        if (!(*env)->ExceptionCheck(env))
            return;
    }
    (*env)->ExceptionClear(env);
    fprintf(stderr, "CSL: %s\n", line);
}

/*
 * Records one event. After the kind come name/value pairs, one per letter of types:
 * 's' jstring, 'i' jint, 'z' jboolean, 'j' jlong.
 */
static void record(JNIEnv *env, jobject thiz, const char *kind, const char *types, ...)
{
    buf b = {0};
    char num[32];
    struct timespec now;
    long long ms = 0;
    if (timespec_get(&now, TIME_UTC) == TIME_UTC)
        ms = (long long) now.tv_sec * 1000 + now.tv_nsec / 1000000;

    puts_(&b, "{\"kind\":\"");
    puts_(&b, kind);
    snprintf(num, sizeof num, "\",\"time\":%lld,\"args\":{", ms);
    puts_(&b, num);
    va_list ap;
    va_start(ap, types);
    for (const char *t = types; *t; t++) {
        const char *name = va_arg(ap, const char *);
        if (t != types)
            puts_(&b, ",");
        puts_(&b, "\"");
        puts_(&b, name);
        puts_(&b, "\":");
        switch (*t) {
        case 's':
            put_jstring(env, &b, va_arg(ap, jstring));
            break;
        case 'i':
            snprintf(num, sizeof num, "%d", (int) va_arg(ap, jint));
            puts_(&b, num);
            break;
        case 'z':
            puts_(&b, va_arg(ap, int) ? "true" : "false");
            break;
        case 'j':
            snprintf(num, sizeof num, "%lld", (long long) va_arg(ap, jlong));
            puts_(&b, num);
            break;
        }
    }
    va_end(ap);
    puts_(&b, "}}");

    if (!b.oom) {
        lock(env, thiz);
        if (events_path != NULL) {
            FILE *f = fopen(events_path, "ab");
            if (f != NULL) {
                fprintf(f, "%s\n", b.p);
                fclose(f);
            }
            if (verbose)
                echo(env, b.p);
        }
        unlock(env, thiz);
    }
    free(b.p);
}

JNIEXPORT void JNICALL
Java_com_dortevik_csl_CSL_initialize(JNIEnv *env, jobject thiz, jstring deviceId, jstring deviceInfo,
        jstring deviceManufacturer, jstring deviceModelName, jstring deviceModelPlatform,
        jstring deviceModelOS, jstring deviceModelLang, jstring appInfoId, jstring appInfoVersion,
        jstring pathToLogStorage)
{
    jstring given[VALUE_COUNT] = { deviceId, deviceInfo, deviceManufacturer, deviceModelName,
        deviceModelPlatform, deviceModelOS, deviceModelLang, appInfoId, appInfoVersion };
    char *kept[VALUE_COUNT];
    for (int i = 0; i < VALUE_COUNT; i++) {
        buf b = {0};
        put_jstring(env, &b, given[i]);
        kept[i] = b.oom ? NULL : b.p;
    }
    char *path = NULL;
    const char *folder = pathToLogStorage ? (*env)->GetStringUTFChars(env, pathToLogStorage, NULL) : NULL;
    if (folder != NULL) {
        path = malloc(strlen(folder) + sizeof EVENTS_FILE);
        if (path != NULL) {
            strcpy(path, folder);
            strcat(path, EVENTS_FILE);
        }
        (*env)->ReleaseStringUTFChars(env, pathToLogStorage, folder);
    }
    (*env)->ExceptionClear(env);

    lock(env, thiz);
    for (int i = 0; i < VALUE_COUNT; i++) {
        free(values[i]);
        values[i] = kept[i];
    }
    free(events_path);
    events_path = path;
    unlock(env, thiz);
}

JNIEXPORT void JNICALL
Java_com_dortevik_csl_CSL_deinit(JNIEnv *env, jobject thiz)
{
}

JNIEXPORT void JNICALL
Java_com_dortevik_csl_CSL_willUpload(JNIEnv *env, jobject thiz)
{
}

JNIEXPORT void JNICALL
Java_com_dortevik_csl_CSL_setVerboseOutput(JNIEnv *env, jobject thiz, jobject flag)
{
    int on = 0;
    if (flag != NULL) {
        jclass cls = (*env)->GetObjectClass(env, flag);
        jmethodID value = (*env)->GetMethodID(env, cls, "booleanValue", "()Z");
        if (value != NULL)
            on = (*env)->CallBooleanMethod(env, flag, value) ? 1 : 0;
        (*env)->ExceptionClear(env);
    }
    lock(env, thiz);
    verbose = on;
    unlock(env, thiz);
}

JNIEXPORT void JNICALL
Java_com_dortevik_csl_CSL_logUIScreen(JNIEnv *env, jobject thiz, jstring screenName)
{
    record(env, thiz, "UIScreen", "s", "screenName", screenName);
}

JNIEXPORT void JNICALL
Java_com_dortevik_csl_CSL_logUIAlert(JNIEnv *env, jobject thiz, jstring buttonText)
{
    record(env, thiz, "UIAlert", "s", "buttonText", buttonText);
}

JNIEXPORT void JNICALL
Java_com_dortevik_csl_CSL_logUILocalNotification(JNIEnv *env, jobject thiz, jstring title)
{
    record(env, thiz, "UILocalNotification", "s", "title", title);
}

JNIEXPORT void JNICALL
Java_com_dortevik_csl_CSL_logUITap(JNIEnv *env, jobject thiz, jstring screenName, jstring buttonText)
{
    record(env, thiz, "UITap", "ss", "screenName", screenName, "buttonText", buttonText);
}

JNIEXPORT void JNICALL
Java_com_dortevik_csl_CSL_logSystemEnvironment(JNIEnv *env, jobject thiz, jint batteryLevel,
        jboolean isCharging, jstring wirelessNetworkName, jint networkState, jint locationServicesState)
{
    record(env, thiz, "SystemEnvironment", "izsii", "batteryLevel", batteryLevel,
            "isCharging", (int) isCharging, "wirelessNetworkName", wirelessNetworkName,
            "networkState", networkState, "locationServicesState", locationServicesState);
}

JNIEXPORT void JNICALL
Java_com_dortevik_csl_CSL_logSystemAppStart(JNIEnv *env, jobject thiz)
{
    record(env, thiz, "SystemAppStart", "");
}

JNIEXPORT void JNICALL
Java_com_dortevik_csl_CSL_logSystemAppStop(JNIEnv *env, jobject thiz)
{
    record(env, thiz, "SystemAppStop", "");
}

JNIEXPORT void JNICALL
Java_com_dortevik_csl_CSL_logSystemAppFG(JNIEnv *env, jobject thiz)
{
    record(env, thiz, "SystemAppFG", "");
}

JNIEXPORT void JNICALL
Java_com_dortevik_csl_CSL_logSystemAppBG(JNIEnv *env, jobject thiz)
{
    record(env, thiz, "SystemAppBG", "");
}

JNIEXPORT void JNICALL
Java_com_dortevik_csl_CSL_logSystemAppActive(JNIEnv *env, jobject thiz)
{
    record(env, thiz, "SystemAppActive", "");
}

JNIEXPORT void JNICALL
Java_com_dortevik_csl_CSL_logSystemAppInactive(JNIEnv *env, jobject thiz)
{
    record(env, thiz, "SystemAppInactive", "");
}

JNIEXPORT void JNICALL
Java_com_dortevik_csl_CSL_logSystemLowMemory(JNIEnv *env, jobject thiz)
{
    record(env, thiz, "SystemLowMemory", "");
}

JNIEXPORT void JNICALL
Java_com_dortevik_csl_CSL_logSystemAppBundleSize(JNIEnv *env, jobject thiz, jlong size)
{
    record(env, thiz, "SystemAppBundleSize", "j", "size", size);
}

JNIEXPORT void JNICALL
Java_com_dortevik_csl_CSL_logRuntimeWebRequest(JNIEnv *env, jobject thiz, jstring url, jstring caller,
        jstring params)
{
    record(env, thiz, "RuntimeWebRequest", "sss", "url", url, "caller", caller, "params", params);
}

JNIEXPORT void JNICALL
Java_com_dortevik_csl_CSL_logRuntimeWebResponse(JNIEnv *env, jobject thiz, jstring url, jstring response)
{
    record(env, thiz, "RuntimeWebResponse", "ss", "url", url, "response", response);
}

/* "name":value pairs of values[from, to) as a JSON object. */
static void put_values(buf *b, const char *label, int from, int to)
{
    puts_(b, "\"");
    puts_(b, label);
    puts_(b, "\":{");
    for (int i = from; i < to; i++) {
        if (i != from)
            puts_(b, ",");
        puts_(b, "\"");
        puts_(b, value_names[i]);
        puts_(b, "\":");
        puts_(b, values[i] ? values[i] : "null");
    }
    puts_(b, "}");
}

JNIEXPORT jstring JNICALL
Java_com_dortevik_csl_CSL_extractAllLogs(JNIEnv *env, jobject thiz)
{
    buf b = {0};
    puts_(&b, "{");
    lock(env, thiz);
    put_values(&b, "device", DEVICE_ID, APP_ID);
    puts_(&b, ",");
    put_values(&b, "app", APP_ID, VALUE_COUNT);
    puts_(&b, ",\"events\":[");
    FILE *f = events_path ? fopen(events_path, "rb") : NULL;
    if (f != NULL) {
        char chunk[4096];
        int first = 1, line_start = 1;
        size_t got;
        while ((got = fread(chunk, 1, sizeof chunk, f)) > 0) {
            for (size_t i = 0; i < got; i++) {
                char c = chunk[i];
                if (c == '\n') {
                    line_start = 1;
                    continue;
                }
                if (line_start) {
                    if (!first)
                        puts_(&b, ",");
                    first = 0;
                    line_start = 0;
                }
                put(&b, &c, 1);
            }
        }
        fclose(f);
    }
    unlock(env, thiz);
    puts_(&b, "]}");

    jstring result = b.oom ? NULL : (*env)->NewStringUTF(env, b.p);
    free(b.p);
    return result;
}
