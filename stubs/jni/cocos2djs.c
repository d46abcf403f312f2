/* Stand-in for the Cocos2d-x engine's native side, libcocos2djs (not this project's code): CommonActivity.submitUserHead
   reports the head-image upload it is asked for instead of sending it. The report goes through Java's System.out, where
   the rest of the app's output goes. */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_com_pridetra_CommonActivity_submitUserHead(JNIEnv *env, jobject self,
        jstring url, jstring auth, jstring img)
{
    char line[4096];
    const char *u = (*env)->GetStringUTFChars(env, url, NULL);
    const char *a = (*env)->GetStringUTFChars(env, auth, NULL);
    snprintf(line, sizeof line, "submitUserHead url=%s auth=%s image=%d bytes", u, a, (int) (*env)->GetStringLength(env, img));
    (*env)->ReleaseStringUTFChars(env, url, u);
    (*env)->ReleaseStringUTFChars(env, auth, a);
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jobject out = (*env)->GetStaticObjectField(env, system, (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
    jmethodID println = (*env)->GetMethodID(env, (*env)->FindClass(env, "java/io/PrintStream"), "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}
