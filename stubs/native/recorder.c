/*
 * Plain stand-in for the engine's native libraries, which can't be had: this file is the native
 * side of the two stream recorders, com.rd.car.LiveCarRecorder (relay of an RTSP source to a live
 * URL, or local recording) and com.rd.recorder.Recorder (phone-camera push), and of
 * com.rd.recorder.GL2Renderer. Nothing is connected, decoded, rendered or encoded.
 *
 * A recorder is created by initialize(7, ...) (its handle goes to m_nNativeHandle) and freed by
 * initialize(8, ...); other initialize commands are stored. startStreamTransmission takes the
 * pipe-separated start string "channel|source|target|extra" and succeeds (0). When the target is a
 * local file rather than a URL, the recording's output file is written the plainest way: a copy of
 * the source when the source is a local file, otherwise an empty file; when it cannot be written
 * the engine's error form -((line << 16) | 16) ("write file failed") is returned. Encode calls
 * succeed (a positive result, as the Java side reads it), the uploaded time is the milliseconds
 * recorded so far (pauses excluded) and the fps is frames handed in per second recorded.
 * No event is needed by the Java side here: it learns the outcome from the return values.
 */
#include "rd_standin.h"

#include <stdlib.h>
#include <string.h>

#define RD_ERR_WRITE_FILE 16

typedef struct {
    int params[16][4];  /* initialize(cmd, params): first values per command, for the record */
    int started;
    int paused;
    int muted;
    long long t0_ms;
    long long paused_at_ms;
    long long paused_total_ms;
    long long countdown;
    long frames;
    int osd_updates;
} stream_rec;

static rd_table stream_recs;

static stream_rec *rec_get(JNIEnv *env, jobject thiz)
{
    return rd_table_get(&stream_recs, rd_get_int_field(env, thiz, "m_nNativeHandle"));
}

static jint rec_initialize(JNIEnv *env, jobject thiz, jint cmd, jintArray params)
{
    long h = rd_get_int_field(env, thiz, "m_nNativeHandle");
    stream_rec *r;
    if ((*env)->ExceptionCheck(env))
        return -1;
    if (cmd == 8) {
        free(rd_table_take(&stream_recs, h));
        rd_set_int_field(env, thiz, "m_nNativeHandle", 0);
        return 0;
    }
    rd_lock();
    r = rd_table_get(&stream_recs, h);
    if (r == NULL) {
        r = calloc(1, sizeof(*r));
        if (r == NULL) {
            rd_unlock();
            return -1;
        }
        h = rd_table_put(&stream_recs, r);
        if (h == 0) {
            free(r);
            rd_unlock();
            return -1;
        }
    }
    if (params != NULL && cmd >= 0 && cmd < 16) {
        jsize n = (*env)->GetArrayLength(env, params);
        jint tmp[4] = {0, 0, 0, 0};
        (*env)->GetIntArrayRegion(env, params, 0, n < 4 ? n : 4, tmp);
        memcpy(r->params[cmd], tmp, sizeof(tmp));
    }
    rd_unlock();
    rd_set_int_field(env, thiz, "m_nNativeHandle", (jint) h);
    return 0;
}

/* Splits "a|b|c|d" into at most 4 fields (in place). */
static int split_fields(char *s, char **f)
{
    int n = 0;
    f[0] = f[1] = f[2] = f[3] = NULL;
    while (s != NULL && n < 4) {
        char *bar = strchr(s, '|');
        f[n++] = s;
        if (bar == NULL)
            break;
        *bar = 0;
        s = bar + 1;
    }
    return n;
}

static jint rec_start(JNIEnv *env, jobject thiz, jstring arg)
{
    char *s = rd_jstring_dup(env, arg);
    char *f[4];
    stream_rec *r;
    jint rc = 0;
    split_fields(s, f);
    /* A target without a scheme is a local file: the recording's output. */
    if (f[2] != NULL && f[2][0] != 0 && strstr(f[2], "://") == NULL) {
        int w = rd_file_exists(f[1]) ? rd_copy_file(f[1], f[2]) : rd_touch_file(f[2]);
        if (w != 0)
            rc = -((1 << 16) | RD_ERR_WRITE_FILE);
    }
    free(s);
    if (rc != 0)
        return rc;
    rd_lock();
    r = rec_get(env, thiz);
    if (r != NULL) {
        r->started = 1;
        r->paused = 0;
        r->t0_ms = rd_now_ms();
        r->paused_total_ms = 0;
        r->frames = 0;
    } else {
        rc = -((1 << 16) | 14); /* invalid parameter: no recorder */
    }
    rd_unlock();
    return rc;
}

static jint rec_stop(JNIEnv *env, jobject thiz)
{
    stream_rec *r;
    rd_lock();
    r = rec_get(env, thiz);
    if (r != NULL) {
        r->started = 0;
        r->paused = 0;
    }
    rd_unlock();
    return 0;
}

static jint rec_pause(JNIEnv *env, jobject thiz, int pause)
{
    stream_rec *r;
    jint rc = -1;
    rd_lock();
    r = rec_get(env, thiz);
    if (r != NULL && r->started) {
        if (pause && !r->paused) {
            r->paused = 1;
            r->paused_at_ms = rd_now_ms();
        } else if (!pause && r->paused) {
            r->paused = 0;
            r->paused_total_ms += rd_now_ms() - r->paused_at_ms;
        }
        rc = 0;
    }
    rd_unlock();
    return rc;
}

/* Caller holds the lock. */
static long long rec_elapsed(stream_rec *r)
{
    long long end;
    if (!r->started)
        return 0;
    end = r->paused ? r->paused_at_ms : rd_now_ms();
    return end - r->t0_ms - r->paused_total_ms;
}

static jint rec_uploaded_time(JNIEnv *env, jobject thiz)
{
    stream_rec *r;
    long long t = 0;
    rd_lock();
    r = rec_get(env, thiz);
    if (r != NULL)
        t = rec_elapsed(r);
    rd_unlock();
    return t > 0x7fffffffLL ? 0x7fffffff : (jint) t;
}

static jint rec_fps(JNIEnv *env, jobject thiz)
{
    stream_rec *r;
    jint fps = 0;
    rd_lock();
    r = rec_get(env, thiz);
    if (r != NULL) {
        long long t = rec_elapsed(r);
        fps = t >= 1000 ? (jint) (r->frames * 1000 / t) : (jint) r->frames;
    }
    rd_unlock();
    return fps;
}

static jint rec_frame(JNIEnv *env, jobject thiz)
{
    stream_rec *r;
    jint rc = -((1 << 16) | 14);
    rd_lock();
    r = rec_get(env, thiz);
    if (r != NULL) {
        if (r->started && !r->paused)
            r->frames++;
        rc = 1;
    }
    rd_unlock();
    return rc;
}

static jint rec_set(JNIEnv *env, jobject thiz, int what, long long value)
{
    stream_rec *r;
    jint rc = -1;
    rd_lock();
    r = rec_get(env, thiz);
    if (r != NULL) {
        if (what == 0)
            r->muted = (int) value;
        else if (what == 1)
            r->countdown = value;
        else
            r->osd_updates++;
        rc = 0;
    }
    rd_unlock();
    return rc;
}

/* ---- com.rd.car.LiveCarRecorder ---- */

JNIEXPORT jint JNICALL Java_com_rd_car_LiveCarRecorder_initialize(JNIEnv *env, jobject thiz, jint cmd,
                                                                jintArray params)
{
    return rec_initialize(env, thiz, cmd, params);
}

JNIEXPORT void JNICALL Java_com_rd_car_LiveCarRecorder_setCameraPreviewData(JNIEnv *env, jobject thiz,
                                                                          jbyteArray data)
{
    (void) env; (void) thiz; (void) data;
}

JNIEXPORT jint JNICALL Java_com_rd_car_LiveCarRecorder_startStreamTransmission(JNIEnv *env,
                                                                             jobject thiz,
                                                                             jstring arg,
                                                                             jint state,
                                                                             jint eglHandle,
                                                                             jlong itemTime)
{
    (void) state; (void) eglHandle; (void) itemTime;
    return rec_start(env, thiz, arg);
}

JNIEXPORT jint JNICALL Java_com_rd_car_LiveCarRecorder_stopStreamTransmission(JNIEnv *env,
                                                                            jobject thiz)
{
    return rec_stop(env, thiz);
}

JNIEXPORT jint JNICALL Java_com_rd_car_LiveCarRecorder_videoEncodeAndTransmit(JNIEnv *env,
                                                                            jobject thiz)
{
    return rec_frame(env, thiz);
}

JNIEXPORT jint JNICALL Java_com_rd_car_LiveCarRecorder_videoTextureEncodeAndTransmit(JNIEnv *env,
                                                                                   jobject thiz,
                                                                                   jint texId,
                                                                                   jlong timeStamp,
                                                                                   jfloatArray mvp)
{
    (void) texId; (void) timeStamp; (void) mvp;
    return rec_frame(env, thiz);
}

JNIEXPORT jint JNICALL Java_com_rd_car_LiveCarRecorder_setCountdownTime(JNIEnv *env, jobject thiz,
                                                                      jlong time)
{
    return rec_set(env, thiz, 1, time);
}

JNIEXPORT jint JNICALL Java_com_rd_car_LiveCarRecorder_pauseStreamTransmission(JNIEnv *env,
                                                                             jobject thiz)
{
    return rec_pause(env, thiz, 1);
}

JNIEXPORT jint JNICALL Java_com_rd_car_LiveCarRecorder_continueStreamTransmission(JNIEnv *env,
                                                                                jobject thiz)
{
    return rec_pause(env, thiz, 0);
}

JNIEXPORT jint JNICALL Java_com_rd_car_LiveCarRecorder_audioEncodeAndTransmit(JNIEnv *env,
                                                                            jobject thiz,
                                                                            jshortArray pcm)
{
    (void) env; (void) thiz; (void) pcm;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_rd_car_LiveCarRecorder_setAudioMute(JNIEnv *env, jobject thiz,
                                                                  jboolean mute)
{
    return rec_set(env, thiz, 0, mute ? 1 : 0);
}

JNIEXPORT jint JNICALL Java_com_rd_car_LiveCarRecorder_updateOSD(JNIEnv *env, jobject thiz,
                                                               jobject bitmap, jint channel,
                                                               jint osdType)
{
    (void) bitmap; (void) channel; (void) osdType;
    return rec_set(env, thiz, 2, 0);
}

JNIEXPORT jint JNICALL Java_com_rd_car_LiveCarRecorder_getLiveUploadedTime(JNIEnv *env, jobject thiz)
{
    return rec_uploaded_time(env, thiz);
}

/* ---- com.rd.recorder.Recorder ---- */

JNIEXPORT jint JNICALL Java_com_rd_recorder_Recorder_initialize(JNIEnv *env, jobject thiz, jint layer,
                                                              jintArray value)
{
    return rec_initialize(env, thiz, layer, value);
}

JNIEXPORT jint JNICALL Java_com_rd_recorder_Recorder_startStreamTransmission(JNIEnv *env, jobject thiz,
                                                                           jstring url,
                                                                           jint colorFormat,
                                                                           jlong eglCtx, jlong extra,
                                                                           jint logSize)
{
    (void) colorFormat; (void) eglCtx; (void) extra; (void) logSize;
    return rec_start(env, thiz, url);
}

JNIEXPORT jint JNICALL Java_com_rd_recorder_Recorder_stopStreamTransmission(JNIEnv *env, jobject thiz)
{
    return rec_stop(env, thiz);
}

JNIEXPORT jint JNICALL Java_com_rd_recorder_Recorder_videoEncodeAndTransmit(JNIEnv *env, jobject thiz)
{
    return rec_frame(env, thiz);
}

JNIEXPORT jint JNICALL Java_com_rd_recorder_Recorder_videoTextureEncodeAndTransmit(JNIEnv *env,
                                                                                 jobject thiz,
                                                                                 jboolean front,
                                                                                 jint textureId,
                                                                                 jlong timestamp,
                                                                                 jfloatArray matrix,
                                                                                 jintArray scene)
{
    (void) front; (void) textureId; (void) timestamp; (void) matrix; (void) scene;
    return rec_frame(env, thiz);
}

JNIEXPORT jint JNICALL Java_com_rd_recorder_Recorder_pauseStreamTransmission(JNIEnv *env, jobject thiz)
{
    return rec_pause(env, thiz, 1);
}

JNIEXPORT jint JNICALL Java_com_rd_recorder_Recorder_continueStreamTransmission(JNIEnv *env,
                                                                              jobject thiz)
{
    return rec_pause(env, thiz, 0);
}

JNIEXPORT jint JNICALL Java_com_rd_recorder_Recorder_audioEncodeAndTransmit(JNIEnv *env, jobject thiz,
                                                                          jshortArray audio,
                                                                          jint size)
{
    (void) env; (void) thiz; (void) audio; (void) size;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_rd_recorder_Recorder_setAudioMute(JNIEnv *env, jobject thiz,
                                                                jboolean state)
{
    return rec_set(env, thiz, 0, state ? 1 : 0);
}

JNIEXPORT jint JNICALL Java_com_rd_recorder_Recorder_setCountdownTime(JNIEnv *env, jobject thiz,
                                                                    jlong time)
{
    return rec_set(env, thiz, 1, time);
}

JNIEXPORT jint JNICALL Java_com_rd_recorder_Recorder_updateOSD(JNIEnv *env, jobject thiz,
                                                             jobject bitmap, jint land, jint pal)
{
    (void) bitmap; (void) land; (void) pal;
    return rec_set(env, thiz, 2, 0);
}

JNIEXPORT jint JNICALL Java_com_rd_recorder_Recorder_getRecordFps(JNIEnv *env, jobject thiz)
{
    return rec_fps(env, thiz);
}

JNIEXPORT jint JNICALL Java_com_rd_recorder_Recorder_getRecordUploadedTime(JNIEnv *env, jobject thiz)
{
    return rec_uploaded_time(env, thiz);
}

JNIEXPORT void JNICALL Java_com_rd_recorder_Recorder_setCustomData(JNIEnv *env, jobject thiz,
                                                                 jobject bitmap, jbyteArray km)
{
    (void) env; (void) thiz; (void) bitmap; (void) km;
}

JNIEXPORT void JNICALL Java_com_rd_recorder_Recorder_setCameraPreviewData(JNIEnv *env, jobject thiz,
                                                                        jbyteArray data)
{
    (void) env; (void) thiz; (void) data;
}

/* ---- com.rd.recorder.GL2Renderer: no GL work. initilize() hands out a texture name, the
 * configuration and filter calls succeed, and a frame "rendered" is the same texture. ---- */

typedef struct {
    int texture;
    int front;
    int camera_id;
    int filters;
} gl_renderer;

static rd_table gl_renderers;
static int gl_next_texture = 1;

static gl_renderer *gl_get(JNIEnv *env, jobject thiz)
{
    return rd_table_get(&gl_renderers, rd_get_int_field(env, thiz, "m_nNativeHandle"));
}

JNIEXPORT jint JNICALL Java_com_rd_recorder_GL2Renderer_initilize(JNIEnv *env, jobject thiz)
{
    gl_renderer *g;
    long h;
    int tex;
    rd_lock();
    g = gl_get(env, thiz);
    if (g == NULL) {
        g = calloc(1, sizeof(*g));
        if (g == NULL) {
            rd_unlock();
            return 0;
        }
        h = rd_table_put(&gl_renderers, g);
        if (h == 0) {
            free(g);
            rd_unlock();
            return 0;
        }
        rd_set_int_field(env, thiz, "m_nNativeHandle", (jint) h);
    }
    g->texture = gl_next_texture++;
    tex = g->texture;
    rd_unlock();
    return tex;
}

JNIEXPORT void JNICALL Java_com_rd_recorder_GL2Renderer_release(JNIEnv *env, jobject thiz)
{
    long h = rd_get_int_field(env, thiz, "m_nNativeHandle");
    free(rd_table_take(&gl_renderers, h));
    rd_set_int_field(env, thiz, "m_nNativeHandle", 0);
}

JNIEXPORT void JNICALL Java_com_rd_recorder_GL2Renderer_setFacingFrontCamera(JNIEnv *env, jobject thiz,
                                                                           jboolean front,
                                                                           jint cameraId)
{
    gl_renderer *g;
    rd_lock();
    g = gl_get(env, thiz);
    if (g != NULL) {
        g->front = front ? 1 : 0;
        g->camera_id = cameraId;
    }
    rd_unlock();
}

/* Returns the configuration handle (never -1 once the renderer exists). */
JNIEXPORT jint JNICALL Java_com_rd_recorder_GL2Renderer_initilizeConfiguration(JNIEnv *env,
                                                                             jobject thiz,
                                                                             jintArray data,
                                                                             jint cameraId)
{
    jint h = rd_get_int_field(env, thiz, "m_nNativeHandle");
    gl_renderer *g;
    jint rc = -1;
    (void) data;
    rd_lock();
    g = rd_table_get(&gl_renderers, h);
    if (g != NULL) {
        g->camera_id = cameraId;
        rc = h;
    }
    rd_unlock();
    return rc;
}

JNIEXPORT jint JNICALL Java_com_rd_recorder_GL2Renderer_initilizeFilter(JNIEnv *env, jobject thiz,
                                                                      jint filter, jbyteArray data)
{
    gl_renderer *g;
    (void) data;
    rd_lock();
    g = gl_get(env, thiz);
    if (g != NULL)
        g->filters++;
    rd_unlock();
    return filter;
}

JNIEXPORT jint JNICALL Java_com_rd_recorder_GL2Renderer_renderPreivewData(JNIEnv *env, jobject thiz,
                                                                        jintArray beautify,
                                                                        jfloatArray matrix,
                                                                        jint level)
{
    gl_renderer *g;
    jint tex = 0;
    (void) beautify; (void) matrix; (void) level;
    rd_lock();
    g = gl_get(env, thiz);
    if (g != NULL)
        tex = g->texture;
    rd_unlock();
    return tex;
}

JNIEXPORT void JNICALL Java_com_rd_recorder_GL2Renderer_renderFrameFace(JNIEnv *env, jobject thiz,
                                                                      jobject faceBitmap)
{
    (void) env; (void) thiz; (void) faceBitmap;
}

JNIEXPORT void JNICALL Java_com_rd_recorder_GL2Renderer_initilizeCustomFrameBmp(JNIEnv *env,
                                                                              jobject thiz,
                                                                              jobject bmp)
{
    (void) env; (void) thiz; (void) bmp;
}
