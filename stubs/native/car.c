/*
 * Plain stand-in for the engine's native libraries, which can't be had: this file is the native
 * side of com.rd.car.MobileVideoTrimOrJoiner (trim/join, snapshots) and
 * com.rd.car.editor.FilterVideoEditor / FilterPlaybackView (filter preview and save). Nothing is
 * decoded, filtered, mixed or encoded.
 *
 * MobileVideoTrimOrJoiner: getMediaInfo returns the file's duration in ms (read from the MP4
 * header; -1 for a missing file; the config arrays are left as they are). A job from
 * prepareMediaTrimOrJoin collects the clips; the blocking startTrimOrJoin steps its progress to 100
 * and writes the output as a copy of the first clip's file, returning the summed clip length in ms
 * (> 0 is success, as the Java side reads it; 0 when cancelled through stopTrimOrJoin, -1/-2 when
 * the input cannot be read / the output cannot be written). Snapshots leave the bitmap as it is.
 *
 * FilterVideoEditor (static natives, one player): nativeSetVideoPath returns the duration (< 0 for
 * a missing file); playback keeps a clock, and when it reaches the duration the stand-in calls the
 * editor's own onPlaybackCompletion() (FilterPlaybackView), given to nativeInitPlayback, from a
 * plain pthread. pausePlayback toggles pause/resume, as FilterPlaybackView uses it. The blocking
 * nativeMediaEditAndSave steps getMediaEditProgress to 100 and writes the output as a copy of the
 * video, returning the duration (> 0); stopMediaEdit makes it return -0x10000, which SaveTask
 * counts as a cancellation; -1/-2 mean input unreadable / output not writable.
 */
#include "rd_standin.h"

#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* ---- com.rd.car.MobileVideoTrimOrJoiner ---- */

typedef struct {
    char *path;
    long long start, end;
} tj_clip;

typedef struct {
    int fast;
    tj_clip *clips;
    int n, cap;
    int progress;
    int cancel;
    int running;
    int no_audio, no_video;
} tj_job;

static rd_table tj_jobs;
static rd_table tj_snapshots;

JNIEXPORT jint JNICALL Java_com_rd_car_MobileVideoTrimOrJoiner_getMediaInfo(JNIEnv *env, jclass cls,
                                                                          jstring path,
                                                                          jintArray vc,
                                                                          jintArray ac)
{
    char *p = rd_jstring_dup(env, path);
    jint d = rd_media_duration_ms(p);
    (void) cls; (void) vc; (void) ac;
    free(p);
    return d;
}

JNIEXPORT jint JNICALL Java_com_rd_car_MobileVideoTrimOrJoiner_startSnapshot(JNIEnv *env, jclass cls,
                                                                           jstring path)
{
    char *p = rd_jstring_dup(env, path);
    long h;
    (void) cls;
    if (!rd_file_exists(p)) {
        free(p);
        return 0;
    }
    h = rd_table_put(&tj_snapshots, p);
    if (h == 0)
        free(p);
    return (jint) h;
}

JNIEXPORT jboolean JNICALL Java_com_rd_car_MobileVideoTrimOrJoiner_getSnapshot(JNIEnv *env,
                                                                             jclass cls,
                                                                             jint handle,
                                                                             jlong timeUs,
                                                                             jobject bitmap,
                                                                             jboolean useMeta)
{
    (void) env; (void) cls; (void) timeUs; (void) useMeta;
    return (bitmap != NULL && rd_table_get(&tj_snapshots, handle) != NULL) ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_rd_car_MobileVideoTrimOrJoiner_endSnapShot(JNIEnv *env,
                                                                             jclass cls,
                                                                             jint handle)
{
    char *p = rd_table_take(&tj_snapshots, handle);
    (void) env; (void) cls;
    if (p == NULL)
        return JNI_FALSE;
    free(p);
    return JNI_TRUE;
}

JNIEXPORT jint JNICALL Java_com_rd_car_MobileVideoTrimOrJoiner_prepareMediaTrimOrJoin(JNIEnv *env,
                                                                                    jclass cls,
                                                                                    jboolean fast,
                                                                                    jintArray vc,
                                                                                    jintArray ac)
{
    tj_job *job = calloc(1, sizeof(*job));
    long h;
    (void) env; (void) cls; (void) vc; (void) ac;
    if (job == NULL)
        return 0;
    job->fast = fast ? 1 : 0;
    h = rd_table_put(&tj_jobs, job);
    if (h == 0)
        free(job);
    return (jint) h;
}

JNIEXPORT jint JNICALL Java_com_rd_car_MobileVideoTrimOrJoiner_addMediaTrimOrJoinClip(JNIEnv *env,
                                                                                    jclass cls,
                                                                                    jint handle,
                                                                                    jboolean fast,
                                                                                    jstring path,
                                                                                    jlong start,
                                                                                    jlong end)
{
    char *p = rd_jstring_dup(env, path);
    tj_job *job;
    jint rc = -1;
    (void) cls; (void) fast;
    rd_lock();
    job = rd_table_get(&tj_jobs, handle);
    if (job != NULL && p != NULL) {
        if (job->n >= job->cap) {
            int ncap = job->cap ? job->cap * 2 : 4;
            tj_clip *c = realloc(job->clips, (size_t) ncap * sizeof(tj_clip));
            if (c != NULL) {
                job->clips = c;
                job->cap = ncap;
            }
        }
        if (job->n < job->cap) {
            job->clips[job->n].path = p;
            job->clips[job->n].start = start;
            job->clips[job->n].end = end;
            job->n++;
            p = NULL;
            rc = job->n;
        }
    }
    rd_unlock();
    free(p);
    return rc;
}

JNIEXPORT jint JNICALL Java_com_rd_car_MobileVideoTrimOrJoiner_disableAudio(JNIEnv *env, jclass cls,
                                                                          jint handle)
{
    tj_job *job;
    jint rc = -1;
    (void) env; (void) cls;
    rd_lock();
    job = rd_table_get(&tj_jobs, handle);
    if (job != NULL) {
        job->no_audio = 1;
        rc = 0;
    }
    rd_unlock();
    return rc;
}

JNIEXPORT jint JNICALL Java_com_rd_car_MobileVideoTrimOrJoiner_disableVideo(JNIEnv *env, jclass cls,
                                                                          jint handle)
{
    tj_job *job;
    jint rc = -1;
    (void) env; (void) cls;
    rd_lock();
    job = rd_table_get(&tj_jobs, handle);
    if (job != NULL) {
        job->no_video = 1;
        rc = 0;
    }
    rd_unlock();
    return rc;
}

/* Blocks until the (plain) job is done. */
JNIEXPORT jint JNICALL Java_com_rd_car_MobileVideoTrimOrJoiner_startTrimOrJoin(JNIEnv *env, jclass cls,
                                                                             jint handle,
                                                                             jboolean fast,
                                                                             jstring dstPath)
{
    char *dst = rd_jstring_dup(env, dstPath);
    char *src = NULL;
    tj_job *job;
    long long total = 0;
    int i, cancelled = 0;
    jint result;
    (void) cls; (void) fast;
    rd_lock();
    job = rd_table_get(&tj_jobs, handle);
    if (job == NULL || job->n == 0 || dst == NULL) {
        rd_unlock();
        free(dst);
        return -1;
    }
    job->running = 1;
    job->progress = 0;
    src = strdup(job->clips[0].path);
    for (i = 0; i < job->n; i++)
        if (job->clips[i].end > job->clips[i].start)
            total += job->clips[i].end - job->clips[i].start;
    rd_unlock();
    for (i = 1; i <= 9 && !cancelled; i++) {
        rd_sleep_ms(50);
        rd_lock();
        job = rd_table_get(&tj_jobs, handle);
        cancelled = job == NULL || job->cancel;
        if (!cancelled)
            job->progress = i * 10;
        rd_unlock();
    }
    if (cancelled) {
        result = 0;
    } else {
        result = src != NULL ? rd_copy_file(src, dst) : -1;
        if (result != 0)
            remove(dst);
        else
            result = total > 0x7fffffffLL ? 0x7fffffff : (total > 0 ? (jint) total : 1);
    }
    rd_lock();
    job = rd_table_get(&tj_jobs, handle);
    if (job != NULL) {
        job->running = 0;
        if (result > 0)
            job->progress = 100;
    }
    rd_unlock();
    free(src);
    free(dst);
    return result;
}

/* Asks the job to stop; 1 (accepted) while the job exists. */
JNIEXPORT jint JNICALL Java_com_rd_car_MobileVideoTrimOrJoiner_stopTrimOrJoin(JNIEnv *env, jclass cls,
                                                                            jint handle,
                                                                            jboolean fast)
{
    tj_job *job;
    jint rc = 0;
    (void) env; (void) cls; (void) fast;
    rd_lock();
    job = rd_table_get(&tj_jobs, handle);
    if (job != NULL) {
        job->cancel = 1;
        rc = 1;
    }
    rd_unlock();
    return rc;
}

JNIEXPORT jint JNICALL Java_com_rd_car_MobileVideoTrimOrJoiner_getProgressForTrimOrJoin(JNIEnv *env,
                                                                                      jclass cls,
                                                                                      jint handle,
                                                                                      jboolean fast)
{
    tj_job *job;
    jint p = 0;
    (void) env; (void) cls; (void) fast;
    rd_lock();
    job = rd_table_get(&tj_jobs, handle);
    if (job != NULL)
        p = job->progress;
    rd_unlock();
    return p;
}

/* ---- com.rd.car.editor.FilterVideoEditor ---- */

static struct {
    jobject editor;          /* global ref to the view given to nativeInitPlayback */
    jmethodID on_completion; /* its onPlaybackCompletion()V, when it has one */
    char *path;
    int duration;
    int playing, paused;
    long long pos_ms, t0_ms;
    int gen;
    int filter;
    int muted;
    int hw_encoder, hw_decoder;
    int mix_count;
    int enc_width, enc_height, enc_bitrate, enc_fps;
    int view_width, view_height;
    int progress;
    int cancel;
    int debug;
} fv;

/* Caller holds the lock. */
static long long fv_position(void)
{
    long long pos = fv.pos_ms + (fv.playing && !fv.paused ? rd_now_ms() - fv.t0_ms : 0);
    return pos > fv.duration ? fv.duration : pos;
}

typedef struct {
    jobject editor;
    jmethodID mid;
    int gen;
} fv_job;

static void fv_playback_run(JNIEnv *env, void *arg)
{
    fv_job *job = arg;
    for (;;) {
        long long left;
        rd_lock();
        if (fv.gen != job->gen || !fv.playing || fv.paused) {
            rd_unlock();
            break;
        }
        left = fv.duration - (fv.pos_ms + rd_now_ms() - fv.t0_ms);
        if (left <= 0) {
            fv.playing = 0;
            fv.pos_ms = fv.duration;
            rd_unlock();
            (*env)->CallVoidMethod(env, job->editor, job->mid);
            rd_check_exception(env);
            break;
        }
        rd_unlock();
        rd_sleep_ms(left > 20 ? 20 : (int) left);
    }
    (*env)->DeleteGlobalRef(env, job->editor);
    free(job);
}

/* Caller holds the lock. Starts the clock that ends in onPlaybackCompletion. */
static void fv_run_clock(JNIEnv *env)
{
    fv_job *job;
    fv.t0_ms = rd_now_ms();
    fv.gen++;
    if (fv.editor == NULL || fv.on_completion == NULL)
        return;
    job = malloc(sizeof(*job));
    if (job == NULL)
        return;
    job->editor = (*env)->NewGlobalRef(env, fv.editor);
    job->mid = fv.on_completion;
    job->gen = fv.gen;
    if (rd_spawn(fv_playback_run, job) != 0) {
        (*env)->DeleteGlobalRef(env, job->editor);
        free(job);
    }
}

JNIEXPORT void JNICALL Java_com_rd_car_editor_FilterVideoEditor_setDebuggable(JNIEnv *env, jclass cls,
                                                                            jboolean value,
                                                                            jstring savePath)
{
    (void) env; (void) cls; (void) savePath;
    rd_lock();
    fv.debug = value ? 1 : 0;
    rd_unlock();
}

JNIEXPORT void JNICALL Java_com_rd_car_editor_FilterVideoEditor_nativeInitPlayback(JNIEnv *env,
                                                                                 jclass cls,
                                                                                 jobject editor)
{
    jmethodID mid = NULL;
    (void) cls;
    if (editor != NULL) {
        jclass ec = (*env)->GetObjectClass(env, editor);
        mid = (*env)->GetMethodID(env, ec, "onPlaybackCompletion", "()V");
        if (mid == NULL)
            (*env)->ExceptionClear(env); /* a plain FilterVideoEditor has no completion hook */
        (*env)->DeleteLocalRef(env, ec);
    }
    rd_lock();
    if (fv.editor != NULL)
        (*env)->DeleteGlobalRef(env, fv.editor);
    fv.editor = editor != NULL ? (*env)->NewGlobalRef(env, editor) : NULL;
    fv.on_completion = mid;
    rd_unlock();
}

JNIEXPORT jint JNICALL Java_com_rd_car_editor_FilterVideoEditor_nativeSetVideoPath(JNIEnv *env,
                                                                                 jclass cls,
                                                                                 jstring path,
                                                                                 jboolean isEditor,
                                                                                 jintArray video,
                                                                                 jintArray audio)
{
    char *p = rd_jstring_dup(env, path);
    int d = rd_media_duration_ms(p);
    (void) cls; (void) isEditor; (void) video; (void) audio;
    if (d < 0) {
        free(p);
        return -1;
    }
    rd_lock();
    free(fv.path);
    fv.path = p;
    fv.duration = d;
    fv.playing = fv.paused = 0;
    fv.pos_ms = 0;
    fv.gen++;
    rd_unlock();
    return d;
}

JNIEXPORT jint JNICALL Java_com_rd_car_editor_FilterVideoEditor_preparePlayback(JNIEnv *env, jclass cls,
                                                                              jint width, jint height)
{
    jint rc;
    (void) env; (void) cls; (void) width; (void) height;
    rd_lock();
    rc = fv.path != NULL ? 1 : -1;
    rd_unlock();
    return rc;
}

JNIEXPORT void JNICALL Java_com_rd_car_editor_FilterVideoEditor_nativeStartPlayback(JNIEnv *env,
                                                                                  jclass cls)
{
    (void) cls;
    rd_lock();
    if (fv.path != NULL) {
        fv.pos_ms = 0;
        fv.playing = 1;
        fv.paused = 0;
        fv_run_clock(env);
    }
    rd_unlock();
}

/* Pauses a running playback, resumes a paused one. */
JNIEXPORT void JNICALL Java_com_rd_car_editor_FilterVideoEditor_pausePlayback(JNIEnv *env, jclass cls)
{
    (void) cls;
    rd_lock();
    if (fv.playing && !fv.paused) {
        fv.pos_ms = fv_position();
        fv.paused = 1;
        fv.gen++;
    } else if (fv.playing && fv.paused) {
        fv.paused = 0;
        fv_run_clock(env);
    }
    rd_unlock();
}

JNIEXPORT void JNICALL Java_com_rd_car_editor_FilterVideoEditor_stopPlayback(JNIEnv *env, jclass cls)
{
    (void) env; (void) cls;
    rd_lock();
    fv.playing = fv.paused = 0;
    fv.pos_ms = 0;
    fv.gen++;
    rd_unlock();
}

JNIEXPORT void JNICALL Java_com_rd_car_editor_FilterVideoEditor_onPlaybackCleanup(JNIEnv *env,
                                                                                jclass cls)
{
    Java_com_rd_car_editor_FilterVideoEditor_stopPlayback(env, cls);
}

JNIEXPORT void JNICALL Java_com_rd_car_editor_FilterVideoEditor_nativeReleasePlayback(JNIEnv *env,
                                                                                    jclass cls)
{
    (void) cls;
    rd_lock();
    fv.playing = fv.paused = 0;
    fv.pos_ms = 0;
    fv.gen++;
    if (fv.editor != NULL)
        (*env)->DeleteGlobalRef(env, fv.editor);
    fv.editor = NULL;
    fv.on_completion = NULL;
    rd_unlock();
}

JNIEXPORT jint JNICALL Java_com_rd_car_editor_FilterVideoEditor_seekPlayback(JNIEnv *env, jclass cls,
                                                                           jint pos)
{
    (void) env; (void) cls;
    rd_lock();
    fv.pos_ms = pos < 0 ? 0 : (pos > fv.duration ? fv.duration : pos);
    fv.t0_ms = rd_now_ms();
    rd_unlock();
    return 0;
}

JNIEXPORT jint JNICALL Java_com_rd_car_editor_FilterVideoEditor_getPlaybackCurrentPosition(JNIEnv *env,
                                                                                         jclass cls)
{
    jint p;
    (void) env; (void) cls;
    rd_lock();
    p = (jint) fv_position();
    rd_unlock();
    return p;
}

JNIEXPORT jint JNICALL Java_com_rd_car_editor_FilterVideoEditor_getPlaybackDuration(JNIEnv *env,
                                                                                  jclass cls)
{
    jint d;
    (void) env; (void) cls;
    rd_lock();
    d = fv.duration;
    rd_unlock();
    return d;
}

JNIEXPORT jint JNICALL Java_com_rd_car_editor_FilterVideoEditor_getPlaybackVideoTextureId(JNIEnv *env,
                                                                                        jclass cls,
                                                                                        jint texture,
                                                                                        jboolean enc)
{
    (void) env; (void) cls; (void) enc;
    return texture;
}

JNIEXPORT void JNICALL Java_com_rd_car_editor_FilterVideoEditor_setPlaybackViewReady(JNIEnv *env,
                                                                                   jclass cls)
{
    (void) env; (void) cls;
}

JNIEXPORT void JNICALL Java_com_rd_car_editor_FilterVideoEditor_setPlaybackViewRange(JNIEnv *env,
                                                                                   jclass cls,
                                                                                   jint w, jint h)
{
    (void) env; (void) cls;
    rd_lock();
    fv.view_width = w;
    fv.view_height = h;
    rd_unlock();
}

JNIEXPORT void JNICALL Java_com_rd_car_editor_FilterVideoEditor_renderPlaybackVideoFrame(JNIEnv *env,
                                                                                       jclass cls,
                                                                                       jboolean enc)
{
    (void) env; (void) cls; (void) enc;
}

JNIEXPORT jboolean JNICALL Java_com_rd_car_editor_FilterVideoEditor_initilizeFilter(JNIEnv *env,
                                                                                  jclass cls,
                                                                                  jint id,
                                                                                  jbyteArray bytes)
{
    (void) env; (void) cls; (void) id;
    return bytes != NULL ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_rd_car_editor_FilterVideoEditor_resetMediaObjects(JNIEnv *env,
                                                                                    jclass cls)
{
    (void) env; (void) cls;
    rd_lock();
    fv.mix_count = 0;
    fv.hw_encoder = fv.hw_decoder = 0;
    rd_unlock();
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_rd_car_editor_FilterVideoEditor_setFilterIndex(JNIEnv *env,
                                                                                 jclass cls,
                                                                                 jint index)
{
    (void) env; (void) cls;
    rd_lock();
    fv.filter = index;
    rd_unlock();
    return JNI_TRUE;
}

JNIEXPORT jint JNICALL Java_com_rd_car_editor_FilterVideoEditor_setMuteMainVideo(JNIEnv *env,
                                                                               jclass cls,
                                                                               jboolean mute)
{
    (void) env; (void) cls;
    rd_lock();
    fv.muted = mute ? 1 : 0;
    rd_unlock();
    return 0;
}

JNIEXPORT jint JNICALL Java_com_rd_car_editor_FilterVideoEditor_setEnableHWEncoder(JNIEnv *env,
                                                                                 jclass cls)
{
    (void) env; (void) cls;
    rd_lock();
    fv.hw_encoder = 1;
    rd_unlock();
    return 0;
}

JNIEXPORT jint JNICALL Java_com_rd_car_editor_FilterVideoEditor_setEnableHWDecoder(JNIEnv *env,
                                                                                 jclass cls)
{
    (void) env; (void) cls;
    rd_lock();
    fv.hw_decoder = 1;
    rd_unlock();
    return 0;
}

JNIEXPORT jint JNICALL Java_com_rd_car_editor_FilterVideoEditor_clearMixAudios(JNIEnv *env, jclass cls)
{
    (void) env; (void) cls;
    rd_lock();
    fv.mix_count = 0;
    rd_unlock();
    return 0;
}

/* Returns the number of mix tracks (> 0 is success for the Java side); -1 for a missing file. */
JNIEXPORT jint JNICALL Java_com_rd_car_editor_FilterVideoEditor_addMixAudio(JNIEnv *env, jclass cls,
                                                                          jstring path, jint start,
                                                                          jint end, jint delay,
                                                                          jint channels,
                                                                          jfloat volume)
{
    char *p = rd_jstring_dup(env, path);
    jint rc = -1;
    (void) cls; (void) start; (void) end; (void) delay; (void) channels; (void) volume;
    if (rd_file_exists(p)) {
        rd_lock();
        rc = ++fv.mix_count;
        rd_unlock();
    }
    free(p);
    return rc;
}

JNIEXPORT jint JNICALL Java_com_rd_car_editor_FilterVideoEditor_setMediaEditAndSaveParams(JNIEnv *env,
                                                                                        jclass cls,
                                                                                        jint w,
                                                                                        jint h,
                                                                                        jint bitrate,
                                                                                        jint fps)
{
    (void) env; (void) cls;
    rd_lock();
    fv.enc_width = w;
    fv.enc_height = h;
    fv.enc_bitrate = bitrate;
    fv.enc_fps = fps;
    rd_unlock();
    return 1;
}

JNIEXPORT jint JNICALL Java_com_rd_car_editor_FilterVideoEditor_stopMediaEdit(JNIEnv *env, jclass cls)
{
    (void) env; (void) cls;
    rd_lock();
    fv.cancel = 1;
    rd_unlock();
    return 0;
}

JNIEXPORT jint JNICALL Java_com_rd_car_editor_FilterVideoEditor_getMediaEditProgress(JNIEnv *env,
                                                                                   jclass cls)
{
    jint p;
    (void) env; (void) cls;
    rd_lock();
    p = fv.progress;
    rd_unlock();
    return p;
}

/* Blocks until the (plain) save is done. */
JNIEXPORT jint JNICALL Java_com_rd_car_editor_FilterVideoEditor_nativeMediaEditAndSave(JNIEnv *env,
                                                                                     jclass cls,
                                                                                     jstring dstFile)
{
    char *dst = rd_jstring_dup(env, dstFile);
    char *src;
    int i, cancelled = 0, duration;
    jint result;
    (void) cls;
    rd_lock();
    src = fv.path != NULL ? strdup(fv.path) : NULL;
    duration = fv.duration;
    fv.cancel = 0;
    fv.progress = 0;
    rd_unlock();
    for (i = 1; i <= 9 && !cancelled; i++) {
        rd_sleep_ms(50);
        rd_lock();
        cancelled = fv.cancel;
        if (!cancelled)
            fv.progress = i * 10;
        rd_unlock();
    }
    if (cancelled) {
        result = -0x10000;
    } else if (src == NULL || dst == NULL) {
        result = -1;
    } else {
        result = rd_copy_file(src, dst);
        if (result != 0)
            remove(dst);
        else
            result = duration > 0 ? duration : 1;
    }
    rd_lock();
    if (result > 0)
        fv.progress = 100;
    fv.cancel = 0;
    rd_unlock();
    free(src);
    free(dst);
    return result;
}
