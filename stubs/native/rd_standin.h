/*
 * Plain stand-in for the engine's native libraries, which can't be had: no .so ships with the
 * sources and the Java side was renamed by hand, so the original libraries could not bind anyway.
 * This header holds what the stand-in's C files share: the JVM pointer, one lock, handle tables,
 * a helper that runs a job on a plain pthread attached to the JVM (events go back to Java from
 * there, so the native call returns first), field access, and file helpers. Nothing here decodes,
 * renders or encodes.
 */
#ifndef RD_STANDIN_H
#define RD_STANDIN_H

#include <jni.h>
#include <pthread.h>

/* Duration reported for an existing file whose length cannot be read from an MP4 header. */
#define RD_FALLBACK_DURATION_MS 10000

extern JavaVM *rd_vm;

/* One recursive lock guards every table and every state struct. Never held while calling Java. */
void rd_lock(void);
void rd_unlock(void);

long long rd_now_ms(void);
void rd_sleep_ms(int ms);

/* Handle tables: handles are small increasing numbers starting at 1, never reused. */
typedef struct {
    void **items;
    long cap;
    long next;
} rd_table;

long rd_table_put(rd_table *t, void *p);
void *rd_table_get(rd_table *t, long h);
void *rd_table_take(rd_table *t, long h);

/* Runs fn(env, arg) on a new detached pthread attached to the JVM as a daemon. 0 on success. */
typedef void (*rd_job_fn)(JNIEnv *env, void *arg);
int rd_spawn(rd_job_fn fn, void *arg);

/* Clears (and prints) an exception raised by a call made from a stand-in thread. */
void rd_check_exception(JNIEnv *env);

/* Calls a static postEventFromNative(Object ref, int what, int a1, int a2, Object obj). */
void rd_post_event(JNIEnv *env, jclass cls, jmethodID mid, int returns_object, jobject ref,
                   int what, int arg1, int arg2, jobject obj);

/* Field access by name; a missing field leaves NoSuchFieldError pending and reads as 0. */
jint rd_get_int_field(JNIEnv *env, jobject obj, const char *name);
void rd_set_int_field(JNIEnv *env, jobject obj, const char *name, jint value);
jlong rd_get_long_field(JNIEnv *env, jobject obj, const char *name);
void rd_set_long_field(JNIEnv *env, jobject obj, const char *name, jlong value);

/* Returns a malloc'd copy of the string's UTF-8 bytes, or NULL for a null string. */
char *rd_jstring_dup(JNIEnv *env, jstring s);

int rd_file_exists(const char *path);
/* Copies src to dst: 0 on success, -1 when src cannot be read, -2 when dst cannot be written. */
int rd_copy_file(const char *src, const char *dst);
/* Creates (or truncates) an empty file: 0 on success, -2 when it cannot be written. */
int rd_touch_file(const char *path);
/* Duration in ms: -1 when the file is missing, the MP4 header's value when there is one,
 * otherwise RD_FALLBACK_DURATION_MS. Only the container header is read, nothing is decoded. */
int rd_media_duration_ms(const char *path);

/* MediaObject store, read by the editor (mediaobject.c). */
int rd_mo_get_scalar(jlong handle, int index, jlong *out);
char *rd_mo_get_string(jlong handle, int index);

#endif
