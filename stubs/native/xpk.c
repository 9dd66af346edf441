/*
 * Plain stand-in for the engine's native libraries, which can't be had: this file is the native
 * side of com.rd.xpk.editor's EnhanceVideoEditor, SurfaceRenderer and ExSurfaceTexture. It decodes,
 * renders and encodes nothing. The editor keeps its media list (the MediaObject stores), a
 * playback clock and the save state; handles go to m_lNativeContext.
 *
 * Events go through EnhanceVideoEditor's own static postEventFromNative, from a plain pthread so
 * the native call returns first, with the codes its EventHandler handles:
 *  - prepared: 5 (size, arg1 width, arg2 height) then 1 (prepared). Sent after prepareAsync(w, h),
 *    and once the editor has both a renderer and at least one media (the playback view never calls
 *    prepare; it waits for the editor to report it is ready), then with the size the Java side
 *    holds in videoWidth/videoHeight. The synchronous prepare only returns 0.
 *  - playback end: 2, when the playback clock reaches the duration (with auto-repeat the clock
 *    starts again instead). The duration is that of the picture track (images and videos; audio,
 *    transitions, effects and overlays play along): their timeline end when set, otherwise the
 *    sum of their clip lengths (clip end, or total duration, minus clip start), as the Java side
 *    stored them.
 *  - save: 200 with arg1 101 (start), then the Java side polls native_getSavingProgress (10..100),
 *    then 200 with arg1 102 (end) and arg2 the result: 0 on success, -8 when cancelled, -1 when
 *    there is no readable input, -2 when the output cannot be written. The output is a copy of the
 *    first media file in the list that exists.
 * Snapshots leave the bitmap as it is and report success.
 */
#include "rd_standin.h"

#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define EVE_DEFAULT_WIDTH 640
#define EVE_DEFAULT_HEIGHT 360
#define MO_INDEX_TYPE 0
#define MO_INDEX_TOTAL 3
#define MO_INDEX_CLIP_START 5
#define MO_INDEX_CLIP_END 6
#define MO_INDEX_RANGE_END 8
#define MO_INDEX_PATH_STRING 100
#define MO_TYPE_IMAGE 0
#define MO_TYPE_VIDEO 1

typedef struct {
    jobject weak;
    int gen;             /* playback generation: start/pause/stop/reset/release bump it */
    int announce_gen;    /* prepared-event generation: reset/release bump it */
    int announced;
    jlong *sources;
    int nsrc, csrc;
    jlong *audios;
    int naud, caud;
    int width, height, fps;
    int prepared;
    int playing;
    int repeat;
    int has_renderer;
    long long pos_ms, t0_ms;
    int saving;
    int save_progress;
    int save_cancel;
    int save_params;
} eve_editor;

static rd_table eve_editors;
static jclass eve_class;
static jmethodID eve_post;

static void eve_cache_class(JNIEnv *env, jclass cls)
{
    jmethodID mid = (*env)->GetStaticMethodID(env, cls, "postEventFromNative",
            "(Ljava/lang/Object;IIILjava/lang/Object;)Ljava/lang/Object;");
    if (mid == NULL)
        return;
    rd_lock();
    if (eve_class == NULL || !(*env)->IsSameObject(env, eve_class, cls)) {
        if (eve_class != NULL)
            (*env)->DeleteGlobalRef(env, eve_class);
        eve_class = (*env)->NewGlobalRef(env, cls);
    }
    eve_post = mid;
    rd_unlock();
}

static eve_editor *eve_get(JNIEnv *env, jobject thiz)
{
    return rd_table_get(&eve_editors, (long) rd_get_long_field(env, thiz, "m_lNativeContext"));
}

static int append_handle(jlong **arr, int *n, int *cap, jlong h)
{
    if (*n >= *cap) {
        int ncap = *cap ? *cap * 2 : 8;
        jlong *a = realloc(*arr, (size_t) ncap * sizeof(jlong));
        if (a == NULL)
            return -1;
        *arr = a;
        *cap = ncap;
    }
    (*arr)[(*n)++] = h;
    return 0;
}

/* Caller holds the lock. */
static int eve_duration(eve_editor *e)
{
    long long max_end = 0, sum = 0;
    int i;
    for (i = 0; i < e->nsrc; i++) {
        jlong type = 0, end = 0, cs = 0, ce = 0, total = 0;
        if (rd_mo_get_scalar(e->sources[i], MO_INDEX_TYPE, &type) != 0)
            continue;
        if (type != MO_TYPE_IMAGE && type != MO_TYPE_VIDEO)
            continue;
        rd_mo_get_scalar(e->sources[i], MO_INDEX_RANGE_END, &end);
        rd_mo_get_scalar(e->sources[i], MO_INDEX_CLIP_START, &cs);
        rd_mo_get_scalar(e->sources[i], MO_INDEX_CLIP_END, &ce);
        rd_mo_get_scalar(e->sources[i], MO_INDEX_TOTAL, &total);
        if ((jint) end > max_end)
            max_end = (jint) end;
        if ((jint) ce == 0)
            ce = total;
        if ((jint) ce > (jint) cs)
            sum += (jint) ce - (jint) cs;
    }
    if (max_end > 0)
        sum = max_end;
    return sum > 0x7fffffffLL ? 0x7fffffff : (int) sum;
}

/* Caller holds the lock. */
static long long eve_position(eve_editor *e)
{
    long long pos = e->pos_ms + (e->playing ? rd_now_ms() - e->t0_ms : 0);
    long long dur = eve_duration(e);
    return pos > dur ? dur : pos;
}

static void eve_free(JNIEnv *env, eve_editor *e)
{
    if (e == NULL)
        return;
    if (e->weak != NULL)
        (*env)->DeleteGlobalRef(env, e->weak);
    free(e->sources);
    free(e->audios);
    free(e);
}

typedef struct {
    jclass cls;
    jmethodID mid;
    jobject weak;
    long handle;
    int gen;
    int width, height;
    char *src;
    char *dst;
} eve_job;

/* Takes the refs a job needs; caller holds the lock. */
static eve_job *eve_job_new(JNIEnv *env, eve_editor *e, long handle)
{
    eve_job *job;
    if (eve_class == NULL || e->weak == NULL)
        return NULL;
    job = calloc(1, sizeof(*job));
    if (job == NULL)
        return NULL;
    job->cls = (*env)->NewGlobalRef(env, eve_class);
    job->mid = eve_post;
    job->weak = (*env)->NewGlobalRef(env, e->weak);
    job->handle = handle;
    return job;
}

static void eve_job_free(JNIEnv *env, eve_job *job)
{
    (*env)->DeleteGlobalRef(env, job->cls);
    (*env)->DeleteGlobalRef(env, job->weak);
    free(job->src);
    free(job->dst);
    free(job);
}

static void eve_spawn(JNIEnv *env, rd_job_fn fn, eve_job *job)
{
    if (job != NULL && rd_spawn(fn, job) != 0)
        eve_job_free(env, job);
}

static void eve_announce_run(JNIEnv *env, void *arg)
{
    eve_job *job = arg;
    eve_editor *e;
    int ok;
    rd_lock();
    e = rd_table_get(&eve_editors, job->handle);
    ok = e != NULL && e->announce_gen == job->gen;
    rd_unlock();
    if (ok) {
        rd_post_event(env, job->cls, job->mid, 1, job->weak, 5, job->width, job->height, NULL);
        rd_lock();
        e = rd_table_get(&eve_editors, job->handle);
        ok = e != NULL && e->announce_gen == job->gen;
        if (ok)
            e->prepared = 1;
        rd_unlock();
        if (ok)
            rd_post_event(env, job->cls, job->mid, 1, job->weak, 1, 0, 0, NULL);
    }
    eve_job_free(env, job);
}

/* Caller holds the lock. */
static void eve_announce(JNIEnv *env, eve_editor *e, long handle, int width, int height)
{
    eve_job *job = eve_job_new(env, e, handle);
    if (job == NULL)
        return;
    e->announced = 1;
    job->gen = e->announce_gen;
    job->width = width > 0 ? width : EVE_DEFAULT_WIDTH;
    job->height = height > 0 ? height : EVE_DEFAULT_HEIGHT;
    eve_spawn(env, eve_announce_run, job);
}

static jint int_field_or(JNIEnv *env, jobject obj, const char *name, jint fallback)
{
    jint v = rd_get_int_field(env, obj, name);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return fallback;
    }
    return v;
}

/* Once the editor has a renderer and media, it reports ready with the Java side's output size. */
static void eve_maybe_announce(JNIEnv *env, jobject thiz)
{
    jint w = int_field_or(env, thiz, "videoWidth", EVE_DEFAULT_WIDTH);
    jint h = int_field_or(env, thiz, "videoHeight", EVE_DEFAULT_HEIGHT);
    long handle = (long) rd_get_long_field(env, thiz, "m_lNativeContext");
    eve_editor *e;
    rd_lock();
    e = rd_table_get(&eve_editors, handle);
    if (e != NULL && e->has_renderer && e->nsrc > 0 && !e->announced)
        eve_announce(env, e, handle, w, h);
    rd_unlock();
}

static void eve_playback_run(JNIEnv *env, void *arg)
{
    eve_job *job = arg;
    for (;;) {
        eve_editor *e;
        long long pos, dur;
        int done = 0;
        rd_lock();
        e = rd_table_get(&eve_editors, job->handle);
        if (e == NULL || e->gen != job->gen || !e->playing) {
            rd_unlock();
            break;
        }
        dur = eve_duration(e);
        pos = e->pos_ms + rd_now_ms() - e->t0_ms;
        if (pos >= dur) {
            if (e->repeat && dur > 0) {
                e->pos_ms = 0;
                e->t0_ms = rd_now_ms();
            } else {
                e->playing = 0;
                e->pos_ms = dur;
                done = 1;
            }
        }
        rd_unlock();
        if (done) {
            rd_post_event(env, job->cls, job->mid, 1, job->weak, 2, 0, 0, NULL);
            break;
        }
        rd_sleep_ms(dur - pos > 20 || dur - pos <= 0 ? 20 : (int) (dur - pos));
    }
    eve_job_free(env, job);
}

static void eve_save_run(JNIEnv *env, void *arg)
{
    eve_job *job = arg;
    eve_editor *e;
    int i, alive = 1, cancelled = 0, result;
    rd_post_event(env, job->cls, job->mid, 1, job->weak, 200, 101, 0, NULL);
    for (i = 1; i <= 9 && alive && !cancelled; i++) {
        rd_sleep_ms(50);
        rd_lock();
        e = rd_table_get(&eve_editors, job->handle);
        alive = e != NULL;
        if (alive) {
            cancelled = e->save_cancel;
            if (!cancelled)
                e->save_progress = i * 10;
        }
        rd_unlock();
    }
    if (!alive)
        goto out;
    if (cancelled) {
        result = -8;
    } else if (job->src == NULL) {
        result = -1;
    } else {
        result = rd_copy_file(job->src, job->dst);
    }
    if (result != 0 && job->dst != NULL)
        remove(job->dst);
    rd_lock();
    e = rd_table_get(&eve_editors, job->handle);
    alive = e != NULL;
    if (alive) {
        if (result == 0)
            e->save_progress = 100;
        e->saving = 0;
        e->save_cancel = 0;
    }
    rd_unlock();
    if (alive)
        rd_post_event(env, job->cls, job->mid, 1, job->weak, 200, 102, result, NULL);
out:
    eve_job_free(env, job);
}

JNIEXPORT void JNICALL Java_com_rd_xpk_editor_EnhanceVideoEditor_native_1init(JNIEnv *env, jclass cls,
                                                                            jboolean debug,
                                                                            jstring logPath,
                                                                            jobjectArray dirs,
                                                                            jobject assets)
{
    (void) debug; (void) logPath; (void) dirs; (void) assets;
    eve_cache_class(env, cls);
}

JNIEXPORT void JNICALL Java_com_rd_xpk_editor_EnhanceVideoEditor_native_1setup(JNIEnv *env,
                                                                             jobject thiz,
                                                                             jobject weakThis,
                                                                             jobject assets)
{
    eve_editor *e;
    long h;
    jclass cls = (*env)->GetObjectClass(env, thiz);
    (void) assets;
    eve_cache_class(env, cls);
    (*env)->DeleteLocalRef(env, cls);
    if ((*env)->ExceptionCheck(env))
        return;
    e = calloc(1, sizeof(*e));
    if (e == NULL)
        return;
    e->weak = (*env)->NewGlobalRef(env, weakThis);
    e->fps = 15;
    h = rd_table_put(&eve_editors, e);
    if (h == 0) {
        eve_free(env, e);
        return;
    }
    rd_set_long_field(env, thiz, "m_lNativeContext", (jlong) h);
}

JNIEXPORT void JNICALL Java_com_rd_xpk_editor_EnhanceVideoEditor_native_1finalize(JNIEnv *env,
                                                                                jobject thiz)
{
    long h = (long) rd_get_long_field(env, thiz, "m_lNativeContext");
    eve_free(env, rd_table_take(&eve_editors, h));
    rd_set_long_field(env, thiz, "m_lNativeContext", 0);
}

JNIEXPORT void JNICALL Java_com_rd_xpk_editor_EnhanceVideoEditor_native_1release(JNIEnv *env,
                                                                               jobject thiz)
{
    Java_com_rd_xpk_editor_EnhanceVideoEditor_native_1finalize(env, thiz);
}

JNIEXPORT void JNICALL Java_com_rd_xpk_editor_EnhanceVideoEditor_native_1reset(JNIEnv *env,
                                                                             jobject thiz)
{
    eve_editor *e;
    rd_lock();
    e = eve_get(env, thiz);
    if (e != NULL) {
        e->gen++;
        e->announce_gen++;
        e->announced = 0;
        e->nsrc = 0;
        e->naud = 0;
        e->prepared = 0;
        e->playing = 0;
        e->pos_ms = 0;
    }
    rd_unlock();
}

static jlong media_handle(JNIEnv *env, jobject item)
{
    return item != NULL ? rd_get_long_field(env, item, "m_lNativeHandle") : 0;
}

JNIEXPORT jint JNICALL Java_com_rd_xpk_editor_EnhanceVideoEditor_native_1addDataSource(JNIEnv *env,
                                                                                     jobject thiz,
                                                                                     jobject item)
{
    jlong mh = media_handle(env, item);
    eve_editor *e;
    int rc = -1;
    if ((*env)->ExceptionCheck(env) || mh == 0)
        return -1;
    rd_lock();
    e = eve_get(env, thiz);
    if (e != NULL)
        rc = append_handle(&e->sources, &e->nsrc, &e->csrc, mh);
    rd_unlock();
    if (rc == 0)
        eve_maybe_announce(env, thiz);
    return rc;
}

/* 0 is success for the Java side. */
JNIEXPORT jint JNICALL Java_com_rd_xpk_editor_EnhanceVideoEditor_native_1addAudioSource(JNIEnv *env,
                                                                                      jobject thiz,
                                                                                      jobject item,
                                                                                      jboolean loop)
{
    jlong mh = media_handle(env, item);
    eve_editor *e;
    int rc = -1;
    (void) loop;
    if ((*env)->ExceptionCheck(env) || mh == 0)
        return -1;
    rd_lock();
    e = eve_get(env, thiz);
    if (e != NULL)
        rc = append_handle(&e->audios, &e->naud, &e->caud, mh);
    rd_unlock();
    return rc;
}

JNIEXPORT void JNICALL Java_com_rd_xpk_editor_EnhanceVideoEditor_native_1setRenderer(JNIEnv *env,
                                                                                   jobject thiz,
                                                                                   jobject renderer)
{
    eve_editor *e;
    int set = 0;
    rd_lock();
    e = eve_get(env, thiz);
    if (e != NULL) {
        e->has_renderer = renderer != NULL;
        set = e->has_renderer;
    }
    rd_unlock();
    if (set)
        eve_maybe_announce(env, thiz);
}

JNIEXPORT jint JNICALL Java_com_rd_xpk_editor_EnhanceVideoEditor_native_1prepare(JNIEnv *env,
                                                                               jobject thiz,
                                                                               jint width,
                                                                               jint height,
                                                                               jint fps,
                                                                               jboolean audio)
{
    eve_editor *e;
    jint rc = -1;
    (void) audio;
    rd_lock();
    e = eve_get(env, thiz);
    if (e != NULL) {
        e->width = width;
        e->height = height;
        e->fps = fps;
        e->prepared = 1;
        rc = 0;
    }
    rd_unlock();
    return rc;
}

JNIEXPORT void JNICALL Java_com_rd_xpk_editor_EnhanceVideoEditor_native_1prepareAsync(JNIEnv *env,
                                                                                    jobject thiz,
                                                                                    jint width,
                                                                                    jint height,
                                                                                    jint fps,
                                                                                    jboolean audio)
{
    long handle = (long) rd_get_long_field(env, thiz, "m_lNativeContext");
    eve_editor *e;
    (void) audio;
    rd_lock();
    e = rd_table_get(&eve_editors, handle);
    if (e != NULL) {
        e->width = width;
        e->height = height;
        e->fps = fps;
        e->announce_gen++;
        eve_announce(env, e, handle, width, height);
    }
    rd_unlock();
}

JNIEXPORT void JNICALL Java_com_rd_xpk_editor_EnhanceVideoEditor_native_1start(JNIEnv *env,
                                                                             jobject thiz)
{
    long handle = (long) rd_get_long_field(env, thiz, "m_lNativeContext");
    eve_editor *e;
    eve_job *job = NULL;
    rd_lock();
    e = rd_table_get(&eve_editors, handle);
    if (e != NULL && !e->playing) {
        if (e->pos_ms >= eve_duration(e))
            e->pos_ms = 0;
        e->playing = 1;
        e->t0_ms = rd_now_ms();
        e->gen++;
        job = eve_job_new(env, e, handle);
        if (job != NULL)
            job->gen = e->gen;
    }
    rd_unlock();
    eve_spawn(env, eve_playback_run, job);
}

JNIEXPORT void JNICALL Java_com_rd_xpk_editor_EnhanceVideoEditor_native_1pause(JNIEnv *env,
                                                                             jobject thiz)
{
    eve_editor *e;
    rd_lock();
    e = eve_get(env, thiz);
    if (e != NULL && e->playing) {
        e->pos_ms = eve_position(e);
        e->playing = 0;
        e->gen++;
    }
    rd_unlock();
}

JNIEXPORT void JNICALL Java_com_rd_xpk_editor_EnhanceVideoEditor_native_1stop(JNIEnv *env,
                                                                            jobject thiz)
{
    eve_editor *e;
    rd_lock();
    e = eve_get(env, thiz);
    if (e != NULL) {
        e->playing = 0;
        e->pos_ms = 0;
        e->gen++;
    }
    rd_unlock();
}

JNIEXPORT void JNICALL Java_com_rd_xpk_editor_EnhanceVideoEditor_native_1seekTo(JNIEnv *env,
                                                                              jobject thiz,
                                                                              jint position)
{
    eve_editor *e;
    rd_lock();
    e = eve_get(env, thiz);
    if (e != NULL) {
        e->pos_ms = position < 0 ? 0 : position;
        e->t0_ms = rd_now_ms();
    }
    rd_unlock();
}

JNIEXPORT jboolean JNICALL Java_com_rd_xpk_editor_EnhanceVideoEditor_native_1isPlaying(JNIEnv *env,
                                                                                     jobject thiz)
{
    eve_editor *e;
    jboolean r = JNI_FALSE;
    rd_lock();
    e = eve_get(env, thiz);
    if (e != NULL && e->playing)
        r = JNI_TRUE;
    rd_unlock();
    return r;
}

JNIEXPORT jint JNICALL Java_com_rd_xpk_editor_EnhanceVideoEditor_native_1getDuration(JNIEnv *env,
                                                                                   jobject thiz)
{
    eve_editor *e;
    jint r = 0;
    rd_lock();
    e = eve_get(env, thiz);
    if (e != NULL)
        r = eve_duration(e);
    rd_unlock();
    return r;
}

JNIEXPORT jint JNICALL Java_com_rd_xpk_editor_EnhanceVideoEditor_native_1getCurrentPosition(JNIEnv *env,
                                                                                          jobject thiz)
{
    eve_editor *e;
    jint r = 0;
    rd_lock();
    e = eve_get(env, thiz);
    if (e != NULL)
        r = (jint) eve_position(e);
    rd_unlock();
    return r;
}

JNIEXPORT jint JNICALL Java_com_rd_xpk_editor_EnhanceVideoEditor_native_1setAutoRepeat(JNIEnv *env,
                                                                                     jobject thiz,
                                                                                     jboolean repeat)
{
    eve_editor *e;
    jint r = -1;
    rd_lock();
    e = eve_get(env, thiz);
    if (e != NULL) {
        e->repeat = repeat ? 1 : 0;
        r = 0;
    }
    rd_unlock();
    return r;
}

JNIEXPORT jint JNICALL Java_com_rd_xpk_editor_EnhanceVideoEditor_native_1initilizeFilter(JNIEnv *env,
                                                                                       jobject thiz,
                                                                                       jbyteArray data)
{
    (void) env; (void) thiz; (void) data;
    return 0;
}

/* Nothing is decoded: type 0 is the probe, type 1 leaves the (already blackened) bitmap. */
JNIEXPORT jint JNICALL Java_com_rd_xpk_editor_EnhanceVideoEditor_native_1getSnapshot__IILandroid_graphics_Bitmap_2(
        JNIEnv *env, jobject thiz, jint type, jint time, jobject bitmap)
{
    eve_editor *e;
    jint r = -1;
    (void) time;
    rd_lock();
    e = eve_get(env, thiz);
    if (e != NULL && (type == 0 || (bitmap != NULL && e->nsrc > 0)))
        r = 0;
    rd_unlock();
    return r;
}

JNIEXPORT jint JNICALL Java_com_rd_xpk_editor_EnhanceVideoEditor_native_1getSnapshot__Ljava_lang_String_2Landroid_graphics_Bitmap_2IZ(
        JNIEnv *env, jclass cls, jstring file, jobject bitmap, jint msec, jboolean likeThumb)
{
    char *path = rd_jstring_dup(env, file);
    jint r = (bitmap != NULL && rd_file_exists(path)) ? 0 : -1;
    (void) cls; (void) msec; (void) likeThumb;
    free(path);
    return r;
}

/* Returns the duration in ms (-1 for a missing file); the info arrays are left as they are. */
JNIEXPORT jint JNICALL Java_com_rd_xpk_editor_EnhanceVideoEditor_native_1getMediaInfo(JNIEnv *env,
                                                                                    jclass cls,
                                                                                    jstring file,
                                                                                    jintArray infos,
                                                                                    jintArray nativeInfo)
{
    char *path = rd_jstring_dup(env, file);
    jint r = rd_media_duration_ms(path);
    (void) cls; (void) infos; (void) nativeInfo;
    free(path);
    return r;
}

JNIEXPORT jint JNICALL Java_com_rd_xpk_editor_EnhanceVideoEditor_native_1setSaveParam(JNIEnv *env,
                                                                                    jobject thiz,
                                                                                    jintArray mInfo,
                                                                                    jintArray nInfo,
                                                                                    jdouble ratio,
                                                                                    jboolean stereo)
{
    eve_editor *e;
    jint r = -1;
    (void) mInfo; (void) nInfo; (void) ratio; (void) stereo;
    rd_lock();
    e = eve_get(env, thiz);
    if (e != NULL && !e->saving) {
        e->save_params = 1;
        r = 1;
    }
    rd_unlock();
    return r;
}

JNIEXPORT jint JNICALL Java_com_rd_xpk_editor_EnhanceVideoEditor_native_1save(JNIEnv *env,
                                                                            jobject thiz,
                                                                            jstring fileName,
                                                                            jdouble availableMB)
{
    long handle = (long) rd_get_long_field(env, thiz, "m_lNativeContext");
    char *dst = rd_jstring_dup(env, fileName);
    char *src = NULL;
    eve_editor *e;
    eve_job *job = NULL;
    int i;
    (void) availableMB;
    rd_lock();
    e = rd_table_get(&eve_editors, handle);
    if (e != NULL && !e->saving && dst != NULL) {
        for (i = 0; i < e->nsrc && src == NULL; i++) {
            src = rd_mo_get_string(e->sources[i], MO_INDEX_PATH_STRING);
            if (src != NULL && !rd_file_exists(src)) {
                free(src);
                src = NULL;
            }
        }
        job = eve_job_new(env, e, handle);
        if (job != NULL) {
            e->saving = 1;
            e->save_cancel = 0;
            e->save_progress = 0;
            job->src = src;
            job->dst = dst;
            src = dst = NULL;
        }
    }
    rd_unlock();
    free(src);
    free(dst);
    if (job == NULL)
        return -1;
    eve_spawn(env, eve_save_run, job);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_rd_xpk_editor_EnhanceVideoEditor_native_1cancelSave(JNIEnv *env,
                                                                                  jobject thiz)
{
    eve_editor *e;
    jint r = -1;
    rd_lock();
    e = eve_get(env, thiz);
    if (e != NULL && e->saving) {
        e->save_cancel = 1;
        r = 0;
    }
    rd_unlock();
    return r;
}

JNIEXPORT jint JNICALL Java_com_rd_xpk_editor_EnhanceVideoEditor_native_1getSavingProgress(JNIEnv *env,
                                                                                         jobject thiz)
{
    eve_editor *e;
    jint r = 0;
    rd_lock();
    e = eve_get(env, thiz);
    if (e != NULL)
        r = e->save_progress;
    rd_unlock();
    return r;
}

/* ---- SurfaceRenderer: no GL work; it keeps the view size and its handle. ---- */

typedef struct {
    int width, height;
    int code;
} sr_renderer;

static rd_table sr_renderers;

JNIEXPORT void JNICALL Java_com_rd_xpk_editor_SurfaceRenderer_native_1init(JNIEnv *env, jclass cls)
{
    (void) env; (void) cls;
}

JNIEXPORT void JNICALL Java_com_rd_xpk_editor_SurfaceRenderer_native_1setup(JNIEnv *env, jobject thiz,
                                                                          jobject weakThis)
{
    sr_renderer *r = calloc(1, sizeof(*r));
    long h;
    (void) weakThis;
    if (r == NULL)
        return;
    h = rd_table_put(&sr_renderers, r);
    if (h == 0) {
        free(r);
        return;
    }
    rd_set_long_field(env, thiz, "m_lNativeContext", (jlong) h);
}

JNIEXPORT void JNICALL Java_com_rd_xpk_editor_SurfaceRenderer_native_1finalize(JNIEnv *env,
                                                                             jobject thiz)
{
    long h = (long) rd_get_long_field(env, thiz, "m_lNativeContext");
    free(rd_table_take(&sr_renderers, h));
    rd_set_long_field(env, thiz, "m_lNativeContext", 0);
}

JNIEXPORT void JNICALL Java_com_rd_xpk_editor_SurfaceRenderer_native_1release(JNIEnv *env,
                                                                            jobject thiz)
{
    Java_com_rd_xpk_editor_SurfaceRenderer_native_1finalize(env, thiz);
}

JNIEXPORT void JNICALL Java_com_rd_xpk_editor_SurfaceRenderer_native_1initRenderer(JNIEnv *env,
                                                                                 jobject thiz,
                                                                                 jint code,
                                                                                 jint width,
                                                                                 jint height)
{
    sr_renderer *r;
    rd_lock();
    r = rd_table_get(&sr_renderers, (long) rd_get_long_field(env, thiz, "m_lNativeContext"));
    if (r != NULL) {
        r->code = code;
        if (code != 0) {
            r->width = width;
            r->height = height;
        }
    }
    rd_unlock();
}

JNIEXPORT void JNICALL Java_com_rd_xpk_editor_SurfaceRenderer_native_1renderFrame(JNIEnv *env,
                                                                                jobject thiz)
{
    (void) env; (void) thiz;
}

JNIEXPORT void JNICALL Java_com_rd_xpk_editor_SurfaceRenderer_native_1reset(JNIEnv *env, jobject thiz)
{
    (void) env; (void) thiz;
}

JNIEXPORT void JNICALL Java_com_rd_xpk_editor_SurfaceRenderer_native_1viewDestroyed(JNIEnv *env,
                                                                                  jobject thiz)
{
    (void) env; (void) thiz;
}

/* ---- ExSurfaceTexture: keeps the last transform matrix and its handle. ---- */

typedef struct {
    float matrix[16];
} st_texture;

static rd_table st_textures;

JNIEXPORT void JNICALL Java_com_rd_xpk_editor_ExSurfaceTexture_native_1init(JNIEnv *env, jclass cls)
{
    (void) env; (void) cls;
}

JNIEXPORT void JNICALL Java_com_rd_xpk_editor_ExSurfaceTexture_native_1setup(JNIEnv *env, jobject thiz,
                                                                           jobject weakThis)
{
    st_texture *t = calloc(1, sizeof(*t));
    long h;
    (void) weakThis;
    if (t == NULL)
        return;
    h = rd_table_put(&st_textures, t);
    if (h == 0) {
        free(t);
        return;
    }
    rd_set_long_field(env, thiz, "m_lNativeContext", (jlong) h);
}

JNIEXPORT void JNICALL Java_com_rd_xpk_editor_ExSurfaceTexture_native_1finalize(JNIEnv *env,
                                                                              jobject thiz)
{
    long h = (long) rd_get_long_field(env, thiz, "m_lNativeContext");
    free(rd_table_take(&st_textures, h));
    rd_set_long_field(env, thiz, "m_lNativeContext", 0);
}

/* May be called twice; the second call finds nothing to free. */
JNIEXPORT void JNICALL Java_com_rd_xpk_editor_ExSurfaceTexture_native_1release(JNIEnv *env,
                                                                             jobject thiz)
{
    Java_com_rd_xpk_editor_ExSurfaceTexture_native_1finalize(env, thiz);
}

JNIEXPORT void JNICALL Java_com_rd_xpk_editor_ExSurfaceTexture_native_1setTransformMatrix(JNIEnv *env,
                                                                                        jobject thiz,
                                                                                        jfloatArray m)
{
    st_texture *t;
    jfloat buf[16];
    jsize n;
    if (m == NULL)
        return;
    n = (*env)->GetArrayLength(env, m);
    if (n > 16)
        n = 16;
    (*env)->GetFloatArrayRegion(env, m, 0, n, buf);
    rd_lock();
    t = rd_table_get(&st_textures, (long) rd_get_long_field(env, thiz, "m_lNativeContext"));
    if (t != NULL)
        memcpy(t->matrix, buf, (size_t) n * sizeof(jfloat));
    rd_unlock();
}
