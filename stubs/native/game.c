/* Stand-in for the game's native library (libgame), which is not part of this project: only the
 * natives that the Java side calls, each writing one line to stderr. */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_com_lantenor_kof_uc_VSHelper_onNetworkConnected(JNIEnv *env, jclass cls) {
	fprintf(stderr, "game: network connected\n");
}

JNIEXPORT void JNICALL Java_com_lantenor_kof_uc_VSHelper_onNetworkDisconnected(JNIEnv *env, jclass cls) {
	fprintf(stderr, "game: network disconnected\n");
}
