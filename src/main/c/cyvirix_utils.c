/*
 * libCyvirixUtils: the JNI side of org.cyvirix AudioNativeUtils and ReverseUtils. The work is
 * handed on to Debian's ffmpeg and ffprobe through libCyvirixFfmpeg; progress comes back through
 * the Java object's dealPercent(ID, percent).
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#include "cyvirix_ffmpeg.h"

struct callback {
    JNIEnv *env;
    jobject obj;
    jmethodID method;
};

static void on_percent(void *ctx, int percent) {
    struct callback *cb = ctx;
    if (cb->method == NULL) return;
    (*cb->env)->CallVoidMethod(cb->env, cb->obj, cb->method, 0, percent);
    if ((*cb->env)->ExceptionCheck(cb->env)) cb->method = NULL; /* thrown when the call returns */
}

/* Runs argv in the slot, reporting its progress through obj.dealPercent(0, percent). */
static int run_reporting(JNIEnv *env, jobject obj, char **argv, int slot, long long total_us) {
    struct callback cb = {env, obj, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, obj), "dealPercent", "(II)V")};
    return cyx_run(argv, slot, total_us, on_percent, &cb, NULL, 0);
}

static jint int_field(JNIEnv *env, jobject obj, const char *name) {
    return (*env)->GetIntField(env, obj, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, "I"));
}

static jboolean bool_field(JNIEnv *env, jobject obj, const char *name) {
    return (*env)->GetBooleanField(env, obj, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, "Z"));
}

static jfloat float_field(JNIEnv *env, jobject obj, const char *name) {
    return (*env)->GetFloatField(env, obj, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, "F"));
}

/* A malloc'd copy of a String, or NULL for null. */
static char *copy_string(JNIEnv *env, jstring s) {
    if (s == NULL) return NULL;
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    char *copy = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
    return copy;
}

static char *string_field(JNIEnv *env, jobject obj, const char *name) {
    jfieldID id = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, "Ljava/lang/String;");
    return copy_string(env, (jstring) (*env)->GetObjectField(env, obj, id));
}

static char *format(const char *fmt, double value) {
    char *s = malloc(32);
    snprintf(s, 32, fmt, value);
    return s;
}

/* ---- org.cyvirix.audioutils.jninative.AudioNativeUtils ---- */

JNIEXPORT jboolean JNICALL
Java_org_cyvirix_audioutils_jninative_AudioNativeUtils_initConfig(JNIEnv *env, jclass cls, jobject context) {
    char *argv[] = {"ffmpeg", "-hide_banner", "-version", NULL};
    char out[64];
    return cyx_run(argv, CYX_SLOT_AUDIO, 0, NULL, NULL, out, sizeof out) == 0 ? JNI_TRUE : JNI_FALSE;
}

/* 0 when the file holds an audio stream ffprobe can read, else -1. */
JNIEXPORT jint JNICALL
Java_org_cyvirix_audioutils_jninative_AudioNativeUtils_isSupportFileFormat(JNIEnv *env, jobject self, jstring file) {
    char *path = copy_string(env, file);
    if (path == NULL) return -1;
    char *argv[] = {"ffprobe", "-v", "error", "-select_streams", "a:0", "-show_entries", "stream=codec_type",
                    "-of", "csv=p=0", path, NULL};
    char out[64];
    int ret = cyx_run(argv, CYX_SLOT_AUDIO, 0, NULL, NULL, out, sizeof out);
    free(path);
    return ret == 0 && strstr(out, "audio") != NULL ? 0 : -1;
}

/*
 * Mixes params.audioList into params.outputFileName over params.durationMs. Each item's WAV starts
 * at its cut start; it plays for its cut length (a repeated item loops up to the end), at
 * composeStartMs, scaled by audioVolume.
 */
JNIEXPORT jint JNICALL
Java_org_cyvirix_audioutils_jninative_AudioNativeUtils_composeAudio(JNIEnv *env, jobject self, jobject params) {
    jobject list = (*env)->GetObjectField(env, params,
            (*env)->GetFieldID(env, (*env)->GetObjectClass(env, params), "audioList", "Ljava/util/ArrayList;"));
    int duration = int_field(env, params, "durationMs");
    if (list == NULL || duration <= 0) return -1;
    jclass listClass = (*env)->GetObjectClass(env, list);
    jmethodID size = (*env)->GetMethodID(env, listClass, "size", "()I");
    jmethodID get = (*env)->GetMethodID(env, listClass, "get", "(I)Ljava/lang/Object;");
    int n = (*env)->CallIntMethod(env, list, size);
    if (n <= 0) return -1;

    char **argv = calloc(24 + 5 * n, sizeof(char *));
    char **owned = calloc(8 + 3 * n, sizeof(char *)); /* freed at the end */
    int a = 0, o = 0;
    size_t filterSize = 256 + 160 * (size_t) n;
    char *filter = malloc(filterSize);
    size_t used = 0;
    filter[0] = '\0';
    char *base[] = {"ffmpeg", "-y", "-nostdin", "-nostats", "-loglevel", "error", "-progress", "pipe:1"};
    for (int i = 0; i < 8; i++) argv[a++] = base[i];
    for (int i = 0; i < n; i++) {
        jobject item = (*env)->CallObjectMethod(env, list, get, i);
        int start = int_field(env, item, "composeStartMs");
        int repeat = bool_field(env, item, "isRepeat");
        int length = repeat ? duration - start : int_field(env, item, "mCutEndMs") - int_field(env, item, "mCutStartMs");
        if (repeat) {
            argv[a++] = "-stream_loop";
            argv[a++] = "-1";
        }
        argv[a++] = "-i";
        argv[a++] = owned[o++] = string_field(env, item, "wavFileName");
        used += snprintf(filter + used, filterSize - used,
                "[%d:a]atrim=end=%.3f,asetpts=PTS-STARTPTS,volume=%.3f,adelay=%d:all=1[a%d];",
                i, length / 1000.0, float_field(env, item, "audioVolume"), start < 0 ? 0 : start, i);
        (*env)->DeleteLocalRef(env, item);
    }
    for (int i = 0; i < n; i++) used += snprintf(filter + used, filterSize - used, "[a%d]", i);
    snprintf(filter + used, filterSize - used, "amix=inputs=%d:duration=longest:normalize=0[mix]", n);
    argv[a++] = "-filter_complex";
    argv[a++] = filter;
    argv[a++] = "-map";
    argv[a++] = "[mix]";
    argv[a++] = "-t";
    argv[a++] = owned[o++] = format("%.3f", duration / 1000.0);
    argv[a++] = "-ar";
    argv[a++] = owned[o++] = format("%.0f", int_field(env, params, "outputSampleRate"));
    argv[a++] = "-ac";
    argv[a++] = owned[o++] = format("%.0f", int_field(env, params, "outputChannels"));
    argv[a++] = owned[o++] = string_field(env, params, "outputFileName");
    argv[a] = NULL;

    int ret = argv[a - 1] == NULL ? -1 : run_reporting(env, self, argv, CYX_SLOT_AUDIO, duration * 1000LL);
    for (int i = 0; i < o; i++) free(owned[i]);
    free(owned);
    free(filter);
    free(argv);
    return ret;
}

JNIEXPORT jint JNICALL
Java_org_cyvirix_audioutils_jninative_AudioNativeUtils_stopRun(JNIEnv *env, jobject self, jint typeId) {
    return cyx_stop(CYX_SLOT_AUDIO);
}

/* ---- org.cyvirix.mediautils.video.jninative.ReverseUtils ---- */

/*
 * Writes param.inputFileName (or its cut) played backwards, sound too, to param.outputFileName,
 * scaled to scaleWidth x scaleHeight when isScale.
 */
JNIEXPORT jint JNICALL
Java_org_cyvirix_mediautils_video_jninative_ReverseUtils_startProc(JNIEnv *env, jobject self, jobject param) {
    char *input = string_field(env, param, "inputFileName");
    char *output = string_field(env, param, "outputFileName");
    int total = int_field(env, param, "totalCutMs");
    char *start = format("%.3f", int_field(env, param, "startMiSec") / 1000.0);
    char *length = format("%.3f", total / 1000.0);
    char video[64] = "reverse";
    if (bool_field(env, param, "isScale")) {
        snprintf(video, sizeof video, "reverse,scale=%d:%d", int_field(env, param, "scaleWidth"),
                 int_field(env, param, "scaleHeight"));
    }
    char *argv[24] = {"ffmpeg", "-y", "-nostdin", "-nostats", "-loglevel", "error", "-progress", "pipe:1"};
    int a = 8;
    if (bool_field(env, param, "isCut")) {
        argv[a++] = "-ss";
        argv[a++] = start;
        argv[a++] = "-t";
        argv[a++] = length;
    }
    argv[a++] = "-i";
    argv[a++] = input;
    argv[a++] = "-vf";
    argv[a++] = video;
    argv[a++] = "-af";
    argv[a++] = "areverse";
    argv[a++] = output;
    argv[a] = NULL;

    int ret = input == NULL || output == NULL ? -1 : run_reporting(env, self, argv, CYX_SLOT_VIDEO, total * 1000LL);
    free(input);
    free(output);
    free(start);
    free(length);
    return ret;
}

JNIEXPORT jint JNICALL
Java_org_cyvirix_mediautils_video_jninative_ReverseUtils_stopProc(JNIEnv *env, jobject self, jint id) {
    return cyx_stop(CYX_SLOT_VIDEO);
}
