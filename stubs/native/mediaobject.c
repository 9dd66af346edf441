/*
 * Plain stand-in for the engine's native libraries, which can't be had: this file is
 * com.rd.xpk.editor.modal.MediaObject's per-object native store. Each MediaObject gets a store
 * (its handle goes to m_lNativeHandle) with three separate namespaces keyed by index, as the Java
 * side uses them: scalars (native_setData(int,int|long) / getInteger / getLong; int and long
 * share a slot), arrays of longs (native_setArrayData / getArrayData / getArrayDataSize /
 * removeArrayData; a slot that is negative or past the end appends) and byte arrays
 * (native_setData(int, byte[]) / getByteArray; strings live at 100 + entry). native_setup(from)
 * deep-copies the store of `from`. The editor reads clip times and paths from here.
 */
#include "rd_standin.h"

#include <stdlib.h>
#include <string.h>

typedef struct {
    int index;
    jlong value;
} mo_scalar;

typedef struct {
    int index;
    jlong *vals;
    int n, cap;
} mo_array;

typedef struct {
    int index;
    jbyte *data;
    int len;
} mo_bytes;

typedef struct {
    mo_scalar *s;
    int ns, cs;
    mo_array *a;
    int na, ca;
    mo_bytes *b;
    int nb, cb;
} mo_store;

static rd_table mo_stores;

static void *grow(void *p, int *cap, int need, size_t elem)
{
    int ncap;
    void *n;
    if (need <= *cap)
        return p;
    ncap = *cap ? *cap * 2 : 8;
    while (ncap < need)
        ncap *= 2;
    n = realloc(p, (size_t) ncap * elem);
    if (n == NULL)
        return NULL;
    *cap = ncap;
    return n;
}

static void mo_free(mo_store *st)
{
    int i;
    if (st == NULL)
        return;
    for (i = 0; i < st->na; i++)
        free(st->a[i].vals);
    for (i = 0; i < st->nb; i++)
        free(st->b[i].data);
    free(st->s);
    free(st->a);
    free(st->b);
    free(st);
}

static mo_store *mo_copy(const mo_store *src)
{
    mo_store *st = calloc(1, sizeof(*st));
    int i;
    if (st == NULL || src == NULL)
        return st;
    if (src->ns > 0) {
        st->s = malloc((size_t) src->ns * sizeof(mo_scalar));
        if (st->s != NULL) {
            memcpy(st->s, src->s, (size_t) src->ns * sizeof(mo_scalar));
            st->ns = st->cs = src->ns;
        }
    }
    if (src->na > 0) {
        st->a = calloc((size_t) src->na, sizeof(mo_array));
        if (st->a != NULL) {
            st->ca = src->na;
            for (i = 0; i < src->na; i++) {
                mo_array *d = &st->a[st->na];
                d->index = src->a[i].index;
                if (src->a[i].n > 0) {
                    d->vals = malloc((size_t) src->a[i].n * sizeof(jlong));
                    if (d->vals == NULL)
                        continue;
                    memcpy(d->vals, src->a[i].vals, (size_t) src->a[i].n * sizeof(jlong));
                    d->n = d->cap = src->a[i].n;
                }
                st->na++;
            }
        }
    }
    if (src->nb > 0) {
        st->b = calloc((size_t) src->nb, sizeof(mo_bytes));
        if (st->b != NULL) {
            st->cb = src->nb;
            for (i = 0; i < src->nb; i++) {
                mo_bytes *d = &st->b[st->nb];
                d->index = src->b[i].index;
                d->data = malloc(src->b[i].len > 0 ? (size_t) src->b[i].len : 1);
                if (d->data == NULL)
                    continue;
                memcpy(d->data, src->b[i].data, (size_t) src->b[i].len);
                d->len = src->b[i].len;
                st->nb++;
            }
        }
    }
    return st;
}

static mo_scalar *find_scalar(mo_store *st, int index, int create)
{
    int i;
    void *n;
    for (i = 0; i < st->ns; i++)
        if (st->s[i].index == index)
            return &st->s[i];
    if (!create)
        return NULL;
    n = grow(st->s, &st->cs, st->ns + 1, sizeof(mo_scalar));
    if (n == NULL)
        return NULL;
    st->s = n;
    st->s[st->ns].index = index;
    st->s[st->ns].value = 0;
    return &st->s[st->ns++];
}

static mo_array *find_array(mo_store *st, int index, int create)
{
    int i;
    void *n;
    for (i = 0; i < st->na; i++)
        if (st->a[i].index == index)
            return &st->a[i];
    if (!create)
        return NULL;
    n = grow(st->a, &st->ca, st->na + 1, sizeof(mo_array));
    if (n == NULL)
        return NULL;
    st->a = n;
    memset(&st->a[st->na], 0, sizeof(mo_array));
    st->a[st->na].index = index;
    return &st->a[st->na++];
}

static mo_bytes *find_bytes(mo_store *st, int index)
{
    int i;
    for (i = 0; i < st->nb; i++)
        if (st->b[i].index == index)
            return &st->b[i];
    return NULL;
}

static mo_store *mo_get(JNIEnv *env, jobject thiz)
{
    return rd_table_get(&mo_stores, (long) rd_get_long_field(env, thiz, "m_lNativeHandle"));
}

/* For the editor: a scalar of the store behind a handle. Returns 0 when the store exists. */
int rd_mo_get_scalar(jlong handle, int index, jlong *out)
{
    mo_store *st;
    mo_scalar *sc;
    int rc = -1;
    rd_lock();
    st = rd_table_get(&mo_stores, (long) handle);
    if (st != NULL) {
        sc = find_scalar(st, index, 0);
        *out = sc ? sc->value : 0;
        rc = 0;
    }
    rd_unlock();
    return rc;
}

/* For the editor: a malloc'd NUL-terminated copy of a byte entry, or NULL. */
char *rd_mo_get_string(jlong handle, int index)
{
    mo_store *st;
    mo_bytes *b;
    char *r = NULL;
    rd_lock();
    st = rd_table_get(&mo_stores, (long) handle);
    if (st != NULL && (b = find_bytes(st, index)) != NULL) {
        r = malloc((size_t) b->len + 1);
        if (r != NULL) {
            memcpy(r, b->data, (size_t) b->len);
            r[b->len] = 0;
        }
    }
    rd_unlock();
    return r;
}

JNIEXPORT void JNICALL Java_com_rd_xpk_editor_modal_MediaObject_native_1init(JNIEnv *env, jclass cls)
{
    (void) env; (void) cls;
}

JNIEXPORT void JNICALL Java_com_rd_xpk_editor_modal_MediaObject_native_1setup(JNIEnv *env,
                                                                            jobject thiz,
                                                                            jobject from)
{
    mo_store *st, *src;
    long h, old;
    rd_lock();
    src = from != NULL ? mo_get(env, from) : NULL;
    st = mo_copy(src);
    rd_unlock();
    if ((*env)->ExceptionCheck(env) || st == NULL) {
        mo_free(st);
        return;
    }
    h = rd_table_put(&mo_stores, st);
    if (h == 0) {
        mo_free(st);
        return;
    }
    old = (long) rd_get_long_field(env, thiz, "m_lNativeHandle");
    if (old != 0 && old != h)
        mo_free(rd_table_take(&mo_stores, old));
    rd_set_long_field(env, thiz, "m_lNativeHandle", (jlong) h);
}

JNIEXPORT void JNICALL Java_com_rd_xpk_editor_modal_MediaObject_native_1finalize(JNIEnv *env,
                                                                               jobject thiz)
{
    long h = (long) rd_get_long_field(env, thiz, "m_lNativeHandle");
    mo_free(rd_table_take(&mo_stores, h));
    rd_set_long_field(env, thiz, "m_lNativeHandle", 0);
}

static void set_scalar(JNIEnv *env, jobject thiz, jint index, jlong value)
{
    mo_store *st;
    mo_scalar *sc;
    rd_lock();
    st = mo_get(env, thiz);
    if (st != NULL && (sc = find_scalar(st, index, 1)) != NULL)
        sc->value = value;
    rd_unlock();
}

JNIEXPORT void JNICALL Java_com_rd_xpk_editor_modal_MediaObject_native_1setData__II(JNIEnv *env,
                                                                                  jobject thiz,
                                                                                  jint index,
                                                                                  jint value)
{
    set_scalar(env, thiz, index, (jlong) value);
}

JNIEXPORT void JNICALL Java_com_rd_xpk_editor_modal_MediaObject_native_1setData__IJ(JNIEnv *env,
                                                                                  jobject thiz,
                                                                                  jint index,
                                                                                  jlong value)
{
    set_scalar(env, thiz, index, value);
}

/* null removes the entry. Returns 0 (success) or -1 when there is no store. */
JNIEXPORT jint JNICALL Java_com_rd_xpk_editor_modal_MediaObject_native_1setData__I_3B(JNIEnv *env,
                                                                                    jobject thiz,
                                                                                    jint index,
                                                                                    jbyteArray bytes)
{
    mo_store *st;
    mo_bytes *b;
    jbyte *copy = NULL;
    jsize len = 0;
    jint rc = -1;
    if (bytes != NULL) {
        len = (*env)->GetArrayLength(env, bytes);
        copy = malloc(len > 0 ? (size_t) len : 1);
        if (copy == NULL)
            return -1;
        (*env)->GetByteArrayRegion(env, bytes, 0, len, copy);
    }
    rd_lock();
    st = mo_get(env, thiz);
    if (st != NULL) {
        b = find_bytes(st, index);
        if (bytes == NULL) {
            if (b != NULL) {
                free(b->data);
                *b = st->b[--st->nb];
            }
            rc = 0;
        } else if (b != NULL) {
            free(b->data);
            b->data = copy;
            b->len = len;
            copy = NULL;
            rc = 0;
        } else {
            void *n = grow(st->b, &st->cb, st->nb + 1, sizeof(mo_bytes));
            if (n != NULL) {
                st->b = n;
                st->b[st->nb].index = index;
                st->b[st->nb].data = copy;
                st->b[st->nb].len = len;
                st->nb++;
                copy = NULL;
                rc = 0;
            }
        }
    }
    rd_unlock();
    free(copy);
    return rc;
}

JNIEXPORT jint JNICALL Java_com_rd_xpk_editor_modal_MediaObject_native_1getInteger(JNIEnv *env,
                                                                                 jobject thiz,
                                                                                 jint index)
{
    mo_store *st;
    mo_scalar *sc;
    jint r = 0;
    rd_lock();
    st = mo_get(env, thiz);
    if (st != NULL && (sc = find_scalar(st, index, 0)) != NULL)
        r = (jint) sc->value;
    rd_unlock();
    return r;
}

JNIEXPORT jlong JNICALL Java_com_rd_xpk_editor_modal_MediaObject_native_1getLong(JNIEnv *env,
                                                                               jobject thiz,
                                                                               jint index)
{
    mo_store *st;
    mo_scalar *sc;
    jlong r = 0;
    rd_lock();
    st = mo_get(env, thiz);
    if (st != NULL && (sc = find_scalar(st, index, 0)) != NULL)
        r = sc->value;
    rd_unlock();
    return r;
}

JNIEXPORT void JNICALL Java_com_rd_xpk_editor_modal_MediaObject_native_1setArrayData(JNIEnv *env,
                                                                                   jobject thiz,
                                                                                   jint index,
                                                                                   jint slot,
                                                                                   jlong value)
{
    mo_store *st;
    mo_array *a;
    rd_lock();
    st = mo_get(env, thiz);
    if (st != NULL && (a = find_array(st, index, 1)) != NULL) {
        if (slot >= 0 && slot < a->n) {
            a->vals[slot] = value;
        } else {
            void *n = grow(a->vals, &a->cap, a->n + 1, sizeof(jlong));
            if (n != NULL) {
                a->vals = n;
                a->vals[a->n++] = value;
            }
        }
    }
    rd_unlock();
}

/* -1 for a slot that does not exist. */
JNIEXPORT jlong JNICALL Java_com_rd_xpk_editor_modal_MediaObject_native_1getArrayData(JNIEnv *env,
                                                                                    jobject thiz,
                                                                                    jint index,
                                                                                    jint slot)
{
    mo_store *st;
    mo_array *a;
    jlong r = -1;
    rd_lock();
    st = mo_get(env, thiz);
    if (st != NULL && (a = find_array(st, index, 0)) != NULL && slot >= 0 && slot < a->n)
        r = a->vals[slot];
    rd_unlock();
    return r;
}

JNIEXPORT jint JNICALL Java_com_rd_xpk_editor_modal_MediaObject_native_1getArrayDataSize(JNIEnv *env,
                                                                                       jobject thiz,
                                                                                       jint index)
{
    mo_store *st;
    mo_array *a;
    jint r = -1;
    rd_lock();
    st = mo_get(env, thiz);
    if (st != NULL) {
        a = find_array(st, index, 0);
        r = a ? a->n : 0;
    }
    rd_unlock();
    return r;
}

/* 0 on success (also when there was nothing to remove), -1 when there is no store. */
JNIEXPORT jint JNICALL Java_com_rd_xpk_editor_modal_MediaObject_native_1removeArrayData(JNIEnv *env,
                                                                                      jobject thiz,
                                                                                      jint index)
{
    mo_store *st;
    mo_array *a;
    jint r = -1;
    rd_lock();
    st = mo_get(env, thiz);
    if (st != NULL) {
        a = find_array(st, index, 0);
        if (a != NULL) {
            free(a->vals);
            *a = st->a[--st->na];
        }
        r = 0;
    }
    rd_unlock();
    return r;
}

JNIEXPORT jbyteArray JNICALL Java_com_rd_xpk_editor_modal_MediaObject_native_1getByteArray(JNIEnv *env,
                                                                                         jobject thiz,
                                                                                         jint index)
{
    mo_store *st;
    mo_bytes *b;
    jbyte *copy = NULL;
    jsize len = 0;
    int found = 0;
    jbyteArray r = NULL;
    rd_lock();
    st = mo_get(env, thiz);
    if (st != NULL && (b = find_bytes(st, index)) != NULL) {
        copy = malloc(b->len > 0 ? (size_t) b->len : 1);
        if (copy != NULL) {
            memcpy(copy, b->data, (size_t) b->len);
            len = b->len;
            found = 1;
        }
    }
    rd_unlock();
    if (found) {
        r = (*env)->NewByteArray(env, len);
        if (r != NULL)
            (*env)->SetByteArrayRegion(env, r, 0, len, copy);
    }
    free(copy);
    return r;
}
