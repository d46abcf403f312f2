/* Stand-in for the Cocos2d-x engine's native side, libcocos2djs (not this project's code): CommonActivity.submitUserHead
   reports the head-image upload it is asked for instead of sending it. */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_com_pridetra_CommonActivity_submitUserHead(JNIEnv *env, jobject self,
        jstring url, jstring auth, jstring img)
{
    const char *u = (*env)->GetStringUTFChars(env, url, NULL);
    const char *a = (*env)->GetStringUTFChars(env, auth, NULL);
    printf("submitUserHead url=%s auth=%s image=%d bytes\n", u, a, (int) (*env)->GetStringLength(env, img));
    fflush(stdout);
    (*env)->ReleaseStringUTFChars(env, url, u);
    (*env)->ReleaseStringUTFChars(env, auth, a);
}
