/* Stand-in for the video SDK's native library "bvideo" (com.mob.videosdk.util.a.b). It holds no
 * hidden text and decodes nothing: it returns its argument unchanged. */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_mob_videosdk_util_a_b(JNIEnv *env, jclass cls, jstring str)
{
    return str;
}
