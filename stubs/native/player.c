/*
 * Plain stand-in for the engine's native libraries, which can't be had: this file is
 * com.rd.car.player.KXMediaPlayer's native player (the RTSP / m3u8 path). It opens no stream and
 * decodes nothing. It keeps the player's state (source, playing, position), stores its handle in
 * m_nNativeContext, and after prepareAsync sends what a successful open sends, through
 * KXMediaPlayer's own static postEventFromNative from a plain pthread so the call returns first:
 * event 5 (video size, arg1 width, arg2 height) and then event 1 (prepared). RtspPlayerView
 * finishes preparing only once the size is known, so the size goes first. A live stream has no
 * length, so getDuration is 0 and no completion event is sent; a prepareAsync without a source
 * gets error event 100 (1, -1004) instead.
 */
#include "rd_standin.h"

#include <stdlib.h>
#include <string.h>

/* The stream's frame size cannot be known without opening it: a fixed plausible size. */
#define KX_VIDEO_WIDTH 1280
#define KX_VIDEO_HEIGHT 720

typedef struct {
    jobject weak;       /* global ref to the WeakReference given to native_setup */
    int gen;            /* bumped by reset/release so pending events are dropped */
    int prepared;
    int playing;
    long long pos_ms;   /* position at the last start/pause/seek */
    long long t0_ms;    /* clock at the last start */
    char *source;
    int drop_frames;
    jlong rate_start, rate_end;
    float rate;
    int has_surface;
} kx_player;

static rd_table kx_players;
static jclass kx_class;
static jmethodID kx_post;

static void kx_cache_class(JNIEnv *env, jclass cls)
{
    jmethodID mid = (*env)->GetStaticMethodID(env, cls, "postEventFromNative",
            "(Ljava/lang/Object;IIILjava/lang/Object;)V");
    if (mid == NULL)
        return; /* NoSuchMethodError stays pending */
    rd_lock();
    if (kx_class == NULL || !(*env)->IsSameObject(env, kx_class, cls)) {
        if (kx_class != NULL)
            (*env)->DeleteGlobalRef(env, kx_class);
        kx_class = (*env)->NewGlobalRef(env, cls);
    }
    kx_post = mid;
    rd_unlock();
}

static kx_player *kx_get(JNIEnv *env, jobject thiz)
{
    return rd_table_get(&kx_players, rd_get_int_field(env, thiz, "m_nNativeContext"));
}

static long long kx_position(kx_player *p)
{
    return p->pos_ms + (p->playing ? rd_now_ms() - p->t0_ms : 0);
}

static void kx_free(JNIEnv *env, kx_player *p)
{
    if (p == NULL)
        return;
    if (p->weak != NULL)
        (*env)->DeleteGlobalRef(env, p->weak);
    free(p->source);
    free(p);
}

JNIEXPORT void JNICALL Java_com_rd_car_player_KXMediaPlayer_native_1init(JNIEnv *env, jclass cls)
{
    kx_cache_class(env, cls);
}

JNIEXPORT void JNICALL Java_com_rd_car_player_KXMediaPlayer_native_1setup(JNIEnv *env, jobject thiz,
                                                                        jobject weakThis,
                                                                        jboolean debuggable)
{
    kx_player *p;
    long h;
    jclass cls;
    (void) debuggable;
    cls = (*env)->GetObjectClass(env, thiz);
    kx_cache_class(env, cls);
    (*env)->DeleteLocalRef(env, cls);
    if ((*env)->ExceptionCheck(env))
        return;
    p = calloc(1, sizeof(*p));
    if (p == NULL)
        return;
    p->weak = (*env)->NewGlobalRef(env, weakThis);
    p->rate = 1.0f;
    h = rd_table_put(&kx_players, p);
    if (h == 0) {
        kx_free(env, p);
        return;
    }
    rd_set_int_field(env, thiz, "m_nNativeContext", (jint) h);
}

JNIEXPORT void JNICALL Java_com_rd_car_player_KXMediaPlayer_native_1finalize(JNIEnv *env, jobject thiz)
{
    long h = rd_get_int_field(env, thiz, "m_nNativeContext");
    kx_free(env, rd_table_take(&kx_players, h));
    rd_set_int_field(env, thiz, "m_nNativeContext", 0);
}

/* Frees the player and clears m_nNativeContext: later calls and queued events are dropped by the
 * Java side, as it does for a released native player. */
JNIEXPORT void JNICALL Java_com_rd_car_player_KXMediaPlayer_native_1release(JNIEnv *env, jobject thiz)
{
    Java_com_rd_car_player_KXMediaPlayer_native_1finalize(env, thiz);
}

JNIEXPORT void JNICALL Java_com_rd_car_player_KXMediaPlayer_native_1reset(JNIEnv *env, jobject thiz)
{
    kx_player *p;
    rd_lock();
    p = kx_get(env, thiz);
    if (p != NULL) {
        p->gen++;
        p->prepared = 0;
        p->playing = 0;
        p->pos_ms = 0;
        free(p->source);
        p->source = NULL;
    }
    rd_unlock();
}

JNIEXPORT void JNICALL Java_com_rd_car_player_KXMediaPlayer_native_1setDataSource(JNIEnv *env,
                                                                                jobject thiz,
                                                                                jstring path)
{
    char *s = rd_jstring_dup(env, path);
    kx_player *p;
    rd_lock();
    p = kx_get(env, thiz);
    if (p != NULL) {
        free(p->source);
        p->source = s;
        s = NULL;
    }
    rd_unlock();
    free(s);
}

JNIEXPORT void JNICALL Java_com_rd_car_player_KXMediaPlayer_native_1setVideoSurface(JNIEnv *env,
                                                                                  jobject thiz,
                                                                                  jobject surface)
{
    kx_player *p;
    rd_lock();
    p = kx_get(env, thiz);
    if (p != NULL)
        p->has_surface = surface != NULL;
    rd_unlock();
}

JNIEXPORT void JNICALL Java_com_rd_car_player_KXMediaPlayer_native_1enableDropFrame(JNIEnv *env,
                                                                                  jobject thiz,
                                                                                  jboolean on)
{
    kx_player *p;
    rd_lock();
    p = kx_get(env, thiz);
    if (p != NULL)
        p->drop_frames = on ? 1 : 0;
    rd_unlock();
}

JNIEXPORT void JNICALL Java_com_rd_car_player_KXMediaPlayer_native_1setRateRange(JNIEnv *env,
                                                                               jobject thiz,
                                                                               jlong start,
                                                                               jlong end,
                                                                               jfloat rate)
{
    kx_player *p;
    rd_lock();
    p = kx_get(env, thiz);
    if (p != NULL) {
        p->rate_start = start;
        p->rate_end = end;
        p->rate = rate;
    }
    rd_unlock();
}

typedef struct {
    jclass cls;
    jmethodID mid;
    jobject weak;
    long handle;
    int gen;
} kx_prepare_job;

/* True while the player still exists and has not been reset since the job was queued. */
static int kx_job_current(kx_prepare_job *job)
{
    kx_player *p = rd_table_get(&kx_players, job->handle);
    return p != NULL && p->gen == job->gen;
}

static void kx_prepare_run(JNIEnv *env, void *arg)
{
    kx_prepare_job *job = arg;
    int ok, has_source;
    rd_lock();
    ok = kx_job_current(job);
    has_source = ok && ((kx_player *) rd_table_get(&kx_players, job->handle))->source != NULL;
    rd_unlock();
    if (ok && !has_source) {
        /* error (MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO) */
        rd_post_event(env, job->cls, job->mid, 0, job->weak, 100, 1, -1004, NULL);
    } else if (ok) {
        rd_post_event(env, job->cls, job->mid, 0, job->weak, 5, KX_VIDEO_WIDTH, KX_VIDEO_HEIGHT,
                      NULL);
        rd_lock();
        ok = kx_job_current(job);
        if (ok)
            ((kx_player *) rd_table_get(&kx_players, job->handle))->prepared = 1;
        rd_unlock();
        if (ok)
            rd_post_event(env, job->cls, job->mid, 0, job->weak, 1, 0, 0, NULL);
    }
    (*env)->DeleteGlobalRef(env, job->cls);
    (*env)->DeleteGlobalRef(env, job->weak);
    free(job);
}

JNIEXPORT void JNICALL Java_com_rd_car_player_KXMediaPlayer_native_1prepareAsync(JNIEnv *env,
                                                                               jobject thiz)
{
    kx_prepare_job *job;
    kx_player *p;
    long h = rd_get_int_field(env, thiz, "m_nNativeContext");
    job = calloc(1, sizeof(*job));
    if (job == NULL)
        return;
    rd_lock();
    p = rd_table_get(&kx_players, h);
    if (p == NULL || kx_class == NULL) {
        rd_unlock();
        free(job);
        return;
    }
    job->cls = (*env)->NewGlobalRef(env, kx_class);
    job->mid = kx_post;
    job->weak = (*env)->NewGlobalRef(env, p->weak);
    job->handle = h;
    job->gen = p->gen;
    rd_unlock();
    if (rd_spawn(kx_prepare_run, job) != 0) {
        (*env)->DeleteGlobalRef(env, job->cls);
        (*env)->DeleteGlobalRef(env, job->weak);
        free(job);
    }
}

JNIEXPORT void JNICALL Java_com_rd_car_player_KXMediaPlayer_native_1start(JNIEnv *env, jobject thiz)
{
    kx_player *p;
    rd_lock();
    p = kx_get(env, thiz);
    if (p != NULL && !p->playing) {
        p->playing = 1;
        p->t0_ms = rd_now_ms();
    }
    rd_unlock();
}

JNIEXPORT void JNICALL Java_com_rd_car_player_KXMediaPlayer_native_1pause(JNIEnv *env, jobject thiz)
{
    kx_player *p;
    rd_lock();
    p = kx_get(env, thiz);
    if (p != NULL && p->playing) {
        p->pos_ms = kx_position(p);
        p->playing = 0;
    }
    rd_unlock();
}

JNIEXPORT void JNICALL Java_com_rd_car_player_KXMediaPlayer_native_1stop(JNIEnv *env, jobject thiz)
{
    kx_player *p;
    rd_lock();
    p = kx_get(env, thiz);
    if (p != NULL) {
        p->playing = 0;
        p->prepared = 0;
        p->pos_ms = 0;
    }
    rd_unlock();
}

JNIEXPORT void JNICALL Java_com_rd_car_player_KXMediaPlayer_native_1seekTo(JNIEnv *env, jobject thiz,
                                                                         jint msec)
{
    kx_player *p;
    rd_lock();
    p = kx_get(env, thiz);
    if (p != NULL) {
        p->pos_ms = msec < 0 ? 0 : msec;
        p->t0_ms = rd_now_ms();
    }
    rd_unlock();
}

JNIEXPORT jboolean JNICALL Java_com_rd_car_player_KXMediaPlayer_native_1isPlaying(JNIEnv *env,
                                                                                jobject thiz)
{
    kx_player *p;
    jboolean r = JNI_FALSE;
    rd_lock();
    p = kx_get(env, thiz);
    if (p != NULL && p->playing)
        r = JNI_TRUE;
    rd_unlock();
    return r;
}

/* A live stream has no length. */
JNIEXPORT jint JNICALL Java_com_rd_car_player_KXMediaPlayer_native_1getDuration(JNIEnv *env,
                                                                              jobject thiz)
{
    (void) env; (void) thiz;
    return 0;
}

/* Milliseconds played since the stream started (plus any seek). */
JNIEXPORT jint JNICALL Java_com_rd_car_player_KXMediaPlayer_native_1getCurrentPosition(JNIEnv *env,
                                                                                     jobject thiz)
{
    kx_player *p;
    long long pos = 0;
    rd_lock();
    p = kx_get(env, thiz);
    if (p != NULL)
        pos = kx_position(p);
    rd_unlock();
    return pos > 0x7fffffffLL ? 0x7fffffff : (jint) pos;
}

/* Nothing is decoded, so the bitmap is left as it is; the call succeeds when there is one. */
JNIEXPORT jboolean JNICALL Java_com_rd_car_player_KXMediaPlayer_native_1getSnapshot(JNIEnv *env,
                                                                                  jclass cls,
                                                                                  jlong handle,
                                                                                  jobject bitmap,
                                                                                  jboolean thumb)
{
    (void) env; (void) cls; (void) handle; (void) thumb;
    return bitmap != NULL ? JNI_TRUE : JNI_FALSE;
}
