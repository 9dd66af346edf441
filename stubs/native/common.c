/*
 * Plain stand-in for the engine's native libraries, which can't be had: no .so ships with the
 * sources and the Java side was renamed by hand, so the original libraries could not bind anyway.
 * This file holds the shared plumbing: JNI_OnLoad, the lock, handle tables, plain pthreads attached
 * to the JVM for events, field access and file helpers (copy, empty file, and reading a duration
 * from an MP4 container header). Nothing here decodes, renders or encodes.
 */
#define _GNU_SOURCE
#define _FILE_OFFSET_BITS 64
#include "rd_standin.h"

#include <errno.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <time.h>
#include <unistd.h>

JavaVM *rd_vm;

static pthread_mutex_t g_lock;
static pthread_once_t g_lock_once = PTHREAD_ONCE_INIT;

static void init_lock(void)
{
    pthread_mutexattr_t attr;
    pthread_mutexattr_init(&attr);
    pthread_mutexattr_settype(&attr, PTHREAD_MUTEX_RECURSIVE);
    pthread_mutex_init(&g_lock, &attr);
    pthread_mutexattr_destroy(&attr);
}

void rd_lock(void)
{
    pthread_once(&g_lock_once, init_lock);
    pthread_mutex_lock(&g_lock);
}

void rd_unlock(void)
{
    pthread_mutex_unlock(&g_lock);
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    (void) reserved;
    rd_vm = vm;
    pthread_once(&g_lock_once, init_lock);
    return JNI_VERSION_1_6;
}

long long rd_now_ms(void)
{
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return (long long) ts.tv_sec * 1000LL + ts.tv_nsec / 1000000;
}

void rd_sleep_ms(int ms)
{
    struct timespec ts;
    if (ms <= 0)
        return;
    ts.tv_sec = ms / 1000;
    ts.tv_nsec = (long) (ms % 1000) * 1000000L;
    while (nanosleep(&ts, &ts) != 0 && errno == EINTR) {
    }
}

long rd_table_put(rd_table *t, void *p)
{
    long h;
    rd_lock();
    if (t->next == 0)
        t->next = 1;
    h = t->next++;
    if (h >= t->cap) {
        long ncap = t->cap ? t->cap * 2 : 64;
        void **n;
        while (ncap <= h)
            ncap *= 2;
        n = realloc(t->items, (size_t) ncap * sizeof(void *));
        if (n == NULL) {
            rd_unlock();
            return 0;
        }
        memset(n + t->cap, 0, (size_t) (ncap - t->cap) * sizeof(void *));
        t->items = n;
        t->cap = ncap;
    }
    t->items[h] = p;
    rd_unlock();
    return h;
}

void *rd_table_get(rd_table *t, long h)
{
    void *p = NULL;
    rd_lock();
    if (h > 0 && h < t->cap)
        p = t->items[h];
    rd_unlock();
    return p;
}

void *rd_table_take(rd_table *t, long h)
{
    void *p = NULL;
    rd_lock();
    if (h > 0 && h < t->cap) {
        p = t->items[h];
        t->items[h] = NULL;
    }
    rd_unlock();
    return p;
}

typedef struct {
    rd_job_fn fn;
    void *arg;
} job_start;

static void *job_main(void *p)
{
    job_start js = *(job_start *) p;
    JNIEnv *env = NULL;
    free(p);
    if (rd_vm == NULL)
        return NULL;
    if ((*rd_vm)->AttachCurrentThreadAsDaemon(rd_vm, (void **) &env, NULL) != JNI_OK)
        return NULL;
    js.fn(env, js.arg);
    rd_check_exception(env);
    (*rd_vm)->DetachCurrentThread(rd_vm);
    return NULL;
}

int rd_spawn(rd_job_fn fn, void *arg)
{
    pthread_t th;
    pthread_attr_t attr;
    job_start *js = malloc(sizeof(job_start));
    int rc;
    if (js == NULL)
        return -1;
    js->fn = fn;
    js->arg = arg;
    pthread_attr_init(&attr);
    pthread_attr_setdetachstate(&attr, PTHREAD_CREATE_DETACHED);
    rc = pthread_create(&th, &attr, job_main, js);
    pthread_attr_destroy(&attr);
    if (rc != 0) {
        free(js);
        return -1;
    }
    return 0;
}

void rd_check_exception(JNIEnv *env)
{
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
}

void rd_post_event(JNIEnv *env, jclass cls, jmethodID mid, int returns_object, jobject ref,
                   int what, int arg1, int arg2, jobject obj)
{
    if (cls == NULL || mid == NULL || ref == NULL)
        return;
    if (returns_object) {
        jobject r = (*env)->CallStaticObjectMethod(env, cls, mid, ref, (jint) what, (jint) arg1,
                                                   (jint) arg2, obj);
        if (r != NULL)
            (*env)->DeleteLocalRef(env, r);
    } else {
        (*env)->CallStaticVoidMethod(env, cls, mid, ref, (jint) what, (jint) arg1, (jint) arg2, obj);
    }
    rd_check_exception(env);
}

static jfieldID field_id(JNIEnv *env, jobject obj, const char *name, const char *sig)
{
    jclass cls;
    jfieldID id;
    if (obj == NULL)
        return NULL;
    cls = (*env)->GetObjectClass(env, obj);
    id = (*env)->GetFieldID(env, cls, name, sig);
    (*env)->DeleteLocalRef(env, cls);
    return id;
}

jint rd_get_int_field(JNIEnv *env, jobject obj, const char *name)
{
    jfieldID id = field_id(env, obj, name, "I");
    return id ? (*env)->GetIntField(env, obj, id) : 0;
}

void rd_set_int_field(JNIEnv *env, jobject obj, const char *name, jint value)
{
    jfieldID id = field_id(env, obj, name, "I");
    if (id)
        (*env)->SetIntField(env, obj, id, value);
}

jlong rd_get_long_field(JNIEnv *env, jobject obj, const char *name)
{
    jfieldID id = field_id(env, obj, name, "J");
    return id ? (*env)->GetLongField(env, obj, id) : 0;
}

void rd_set_long_field(JNIEnv *env, jobject obj, const char *name, jlong value)
{
    jfieldID id = field_id(env, obj, name, "J");
    if (id)
        (*env)->SetLongField(env, obj, id, value);
}

char *rd_jstring_dup(JNIEnv *env, jstring s)
{
    const char *c;
    char *r;
    if (s == NULL)
        return NULL;
    c = (*env)->GetStringUTFChars(env, s, NULL);
    if (c == NULL)
        return NULL;
    r = strdup(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return r;
}

int rd_file_exists(const char *path)
{
    struct stat st;
    return path != NULL && stat(path, &st) == 0 && S_ISREG(st.st_mode);
}

int rd_copy_file(const char *src, const char *dst)
{
    FILE *in, *out;
    char buf[65536];
    size_t n;
    int rc = 0;
    char *rs, *rdst;
    if (src == NULL || dst == NULL)
        return -1;
    /* Copying a file onto itself leaves it as it is. */
    rs = realpath(src, NULL);
    rdst = realpath(dst, NULL);
    if (rs != NULL && rdst != NULL && strcmp(rs, rdst) == 0) {
        free(rs);
        free(rdst);
        return 0;
    }
    free(rs);
    free(rdst);
    in = fopen(src, "rb");
    if (in == NULL)
        return -1;
    out = fopen(dst, "wb");
    if (out == NULL) {
        fclose(in);
        return -2;
    }
    while ((n = fread(buf, 1, sizeof(buf), in)) > 0) {
        if (fwrite(buf, 1, n, out) != n) {
            rc = -2;
            break;
        }
    }
    if (ferror(in))
        rc = -1;
    if (fclose(out) != 0 && rc == 0)
        rc = -2;
    fclose(in);
    return rc;
}

int rd_touch_file(const char *path)
{
    FILE *f;
    if (path == NULL)
        return -2;
    f = fopen(path, "wb");
    if (f == NULL)
        return -2;
    return fclose(f) == 0 ? 0 : -2;
}

static uint32_t be32(const unsigned char *p)
{
    return ((uint32_t) p[0] << 24) | ((uint32_t) p[1] << 16) | ((uint32_t) p[2] << 8) | p[3];
}

static uint64_t be64(const unsigned char *p)
{
    return ((uint64_t) be32(p) << 32) | be32(p + 4);
}

/* Walks the boxes in [start, end) of f; returns the payload offset/size of the first box of the
 * given type, or -1. */
static int find_box(FILE *f, off_t start, off_t end, const char *type, off_t *payload,
                    off_t *payload_end)
{
    off_t pos = start;
    unsigned char h[16];
    while (pos + 8 <= end) {
        uint64_t size;
        off_t hdr = 8;
        if (fseeko(f, pos, SEEK_SET) != 0 || fread(h, 1, 8, f) != 8)
            return -1;
        size = be32(h);
        if (size == 1) {
            if (fread(h + 8, 1, 8, f) != 8)
                return -1;
            size = be64(h + 8);
            hdr = 16;
        } else if (size == 0) {
            size = (uint64_t) (end - pos);
        }
        if (size < (uint64_t) hdr || (off_t) size > end - pos)
            return -1;
        if (memcmp(h + 4, type, 4) == 0) {
            *payload = pos + hdr;
            *payload_end = pos + (off_t) size;
            return 0;
        }
        pos += (off_t) size;
    }
    return -1;
}

static int mp4_duration_ms(const char *path)
{
    FILE *f = fopen(path, "rb");
    struct stat st;
    off_t moov, moov_end, mvhd, mvhd_end;
    unsigned char b[32];
    uint64_t timescale, duration;
    size_t n;
    int result = -1;
    if (f == NULL)
        return -1;
    if (fstat(fileno(f), &st) != 0)
        goto done;
    if (find_box(f, 0, st.st_size, "moov", &moov, &moov_end) != 0)
        goto done;
    if (find_box(f, moov, moov_end, "mvhd", &mvhd, &mvhd_end) != 0)
        goto done;
    if (fseeko(f, mvhd, SEEK_SET) != 0)
        goto done;
    n = fread(b, 1, 32, f);
    if (n < 20 || (b[0] == 1 && n < 32))
        goto done;
    if (b[0] == 1) {
        timescale = be32(b + 20);
        duration = be64(b + 24);
    } else {
        timescale = be32(b + 12);
        duration = be32(b + 16);
    }
    if (timescale == 0 || duration == 0 || duration == 0xffffffffULL
        || duration == 0xffffffffffffffffULL)
        goto done;
    duration = duration * 1000 / timescale;
    if (duration > 0x7fffffffULL)
        goto done;
    result = (int) duration;
done:
    fclose(f);
    return result;
}

int rd_media_duration_ms(const char *path)
{
    int d;
    if (!rd_file_exists(path))
        return -1;
    d = mp4_duration_ms(path);
    return d > 0 ? d : RD_FALLBACK_DURATION_MS;
}
