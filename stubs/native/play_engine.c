/*
 * Stand-in for the native play-engine library (libplay-engine.so) of com.caldalor.player.core.NativePlayer.
 * The real library is a streaming client of a cloud game server: it connects to a remote device, decodes
 * its video and audio and sends it key and touch input. This stand-in connects to nothing: each native
 * method answers as the Java side expects (0 = success), nativeStart and nativeSetProperty report the
 * stream properties back through the listener's onPlayPropertyChanged, as the device confirms them, and
 * nativeStart reports the remote screen size (720x1280). It is built by the Maven build with gcc for the
 * build machine into target/native.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

typedef struct {
    jobject listener;   /* global ref of the NativePlayerListener */
    int playing;
} Player;

static void report(JNIEnv *env, Player *p, const char *key, int value, int value2) {
    if (p->listener == NULL) {
        return;
    }
    jclass cls = (*env)->GetObjectClass(env, p->listener);
    jmethodID m = (*env)->GetMethodID(env, cls, "onPlayPropertyChanged", "(Ljava/lang/String;II)V");
    jstring name = (*env)->NewStringUTF(env, key);
    (*env)->CallVoidMethod(env, p->listener, m, name, value, value2);
    (*env)->DeleteLocalRef(env, name);
    (*env)->DeleteLocalRef(env, cls);
}

static int getInt(JNIEnv *env, jobject property, const char *getter) {
    jclass cls = (*env)->GetObjectClass(env, property);
    jint value = (*env)->CallIntMethod(env, property, (*env)->GetMethodID(env, cls, getter, "()I"));
    (*env)->DeleteLocalRef(env, cls);
    return value;
}

/* Resolution level (SWPlayProperty.RESOLUTION_LEVEL_*) as width and height; 0 (default) is 720x1280. */
static void reportResolution(JNIEnv *env, Player *p, int level) {
    static const int sizes[5][2] = {{720, 1280}, {720, 1280}, {480, 800}, {366, 610}, {288, 480}};
    int i = (level >= 0 && level <= 4) ? level : 0;
    report(env, p, "resolution", sizes[i][0], sizes[i][1]);
}

JNIEXPORT jboolean JNICALL Java_com_caldalor_player_core_NativePlayer_globalNativeInit(JNIEnv *env, jclass cls) {
    return JNI_TRUE;
}

JNIEXPORT jint JNICALL Java_com_caldalor_player_core_NativePlayer_nativeGetVersionCode(JNIEnv *env, jclass cls) {
    return 1;
}

JNIEXPORT jstring JNICALL Java_com_caldalor_player_core_NativePlayer_nativeGetVersionName(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "1.0.0-stub");
}

JNIEXPORT jlong JNICALL Java_com_caldalor_player_core_NativePlayer_nativeInit(JNIEnv *env, jobject thiz) {
    return (jlong) (intptr_t) calloc(1, sizeof(Player));
}

JNIEXPORT void JNICALL Java_com_caldalor_player_core_NativePlayer_nativeSetListener(JNIEnv *env, jobject thiz, jobject listener, jlong ptr) {
    Player *p = (Player *) (intptr_t) ptr;
    if (p->listener != NULL) {
        (*env)->DeleteGlobalRef(env, p->listener);
    }
    p->listener = listener != NULL ? (*env)->NewGlobalRef(env, listener) : NULL;
}

JNIEXPORT jint JNICALL Java_com_caldalor_player_core_NativePlayer_nativeStart(JNIEnv *env, jobject thiz, jstring hostId, jstring token, jobject property, jlong ptr) {
    Player *p = (Player *) (intptr_t) ptr;
    if (hostId == NULL || token == NULL || property == NULL) {
        return -1;
    }
    p->playing = 1;
    report(env, p, "quality", getInt(env, property, "getQualityLevel"), 0);
    report(env, p, "encodeType", getInt(env, property, "getEncodeType"), 0);
    reportResolution(env, p, getInt(env, property, "getResolutionLevel"));
    report(env, p, "bitrate", getInt(env, property, "getBitrate"), 0);
    report(env, p, "fps", getInt(env, property, "getFps"), 0);
    report(env, p, "maxIdr", getInt(env, property, "getMaxIdr"), 0);
    if (p->listener != NULL) {
        jclass cls = (*env)->GetObjectClass(env, p->listener);
        (*env)->CallVoidMethod(env, p->listener, (*env)->GetMethodID(env, cls, "onUpdateVideoSize", "(II)V"), 720, 1280);
        (*env)->DeleteLocalRef(env, cls);
    }
    return 0;
}

JNIEXPORT jint JNICALL Java_com_caldalor_player_core_NativePlayer_nativeStop(JNIEnv *env, jobject thiz, jlong ptr) {
    ((Player *) (intptr_t) ptr)->playing = 0;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_caldalor_player_core_NativePlayer_nativeSetProperty(JNIEnv *env, jobject thiz, jstring key, jint value, jlong ptr) {
    Player *p = (Player *) (intptr_t) ptr;
    if (!p->playing || key == NULL) {
        return -1;
    }
    const char *name = (*env)->GetStringUTFChars(env, key, NULL);
    if (name[0] == 'r') {   /* "resolution" */
        reportResolution(env, p, value);
    } else {
        report(env, p, name, value, 0);
    }
    (*env)->ReleaseStringUTFChars(env, key, name);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_caldalor_player_core_NativePlayer_nativeSendKeyEvent(JNIEnv *env, jobject thiz, jint action, jint key, jlong ptr) {
    return ((Player *) (intptr_t) ptr)->playing ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_caldalor_player_core_NativePlayer_nativeSendTouchEvent(JNIEnv *env, jobject thiz, jint action, jint index,
        jintArray x, jintArray y, jfloatArray pressure, jlong ptr) {
    return ((Player *) (intptr_t) ptr)->playing ? 0 : -1;
}

JNIEXPORT void JNICALL Java_com_caldalor_player_core_NativePlayer_nativeFinalize(JNIEnv *env, jobject thiz, jlong ptr) {
    Player *p = (Player *) (intptr_t) ptr;
    if (p == NULL) {
        return;
    }
    if (p->listener != NULL) {
        (*env)->DeleteGlobalRef(env, p->listener);
    }
    free(p);
}
