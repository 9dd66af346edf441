/*
 * Plain stand-in for the engine's native libraries, which can't be had: this file is
 * com.rd.auth.RdAuth's native side, i.e. the licence server's side. The stand-in always refuses:
 * checkAppkey accepts nothing (no key exists and none is made), inited() is false, enable()
 * reports every one of the seven modules off ("0-0-0-0-0-0-0", which RdAuth splits on '-' and
 * reads "1" as on), and getLiveRtmp answers through RdAuth's own getJniRtmp callback with a
 * refusal (code 401), from a plain pthread so the call returns first.
 */
#include "rd_standin.h"

#include <stdlib.h>

/* The licence check: nothing is accepted, nothing is stored, so inited() stays false. */
JNIEXPORT void JNICALL Java_com_rd_auth_RdAuth_checkAppkey(JNIEnv *env, jclass cls, jstring appkey,
                                                           jstring secret, jstring pkg,
                                                           jstring params, jstring oldSecret)
{
    (void) env; (void) cls; (void) appkey; (void) secret; (void) pkg; (void) params;
    (void) oldSecret;
}

JNIEXPORT jboolean JNICALL Java_com_rd_auth_RdAuth_inited(JNIEnv *env, jclass cls)
{
    (void) env; (void) cls;
    return JNI_FALSE;
}

/* Seven module flags: live base, live cloud, cloud advanced, editor base, editor advanced,
 * screen base, screen advanced. All off. */
JNIEXPORT jstring JNICALL Java_com_rd_auth_RdAuth_enable(JNIEnv *env, jclass cls)
{
    (void) cls;
    return (*env)->NewStringUTF(env, "0-0-0-0-0-0-0");
}

typedef struct {
    jclass cls;
    jmethodID mid;
} rtmp_job;

static void rtmp_refusal(JNIEnv *env, void *p)
{
    rtmp_job *job = p;
    jstring json = (*env)->NewStringUTF(env,
            "{\"code\":401,\"msg\":\"appkey not authorised\",\"data\":{}}");
    if (json != NULL) {
        (*env)->CallStaticVoidMethod(env, job->cls, job->mid, json);
        rd_check_exception(env);
        (*env)->DeleteLocalRef(env, json);
    }
    (*env)->DeleteGlobalRef(env, job->cls);
    free(job);
}

/* The push address comes from the licence server, which refuses an unlicensed app. */
JNIEXPORT void JNICALL Java_com_rd_auth_RdAuth_getLiveRtmp(JNIEnv *env, jclass cls, jstring liveId)
{
    rtmp_job *job;
    jmethodID mid;
    (void) liveId;
    mid = (*env)->GetStaticMethodID(env, cls, "getJniRtmp", "(Ljava/lang/String;)V");
    if (mid == NULL) {
        (*env)->ExceptionClear(env);
        return;
    }
    job = malloc(sizeof(*job));
    if (job == NULL)
        return;
    job->cls = (*env)->NewGlobalRef(env, cls);
    job->mid = mid;
    if (rd_spawn(rtmp_refusal, job) != 0) {
        (*env)->DeleteGlobalRef(env, job->cls);
        free(job);
    }
}
