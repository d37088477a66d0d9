/* Stand-in for the game's native library libgalrodex.so: the JNI side of
 * com.galrodex.xgame.DodLib, whose only native method is
 * public native int Setup(String szAbPath, String szTimeStamp).
 * It keeps copies of the asset bundle path and the asset time stamp it was given and returns 1,
 * or 0 when either is null. */

#include <jni.h>
#include <string.h>

static char ab_path[4096];
static char time_stamp[256];

static int copy_string(JNIEnv *env, jstring value, char *dest, size_t size)
{
	const char *chars;

	if (value == NULL)
		return 0;
	chars = (*env)->GetStringUTFChars(env, value, NULL);
	if (chars == NULL)
		return 0;
	strncpy(dest, chars, size - 1);
	dest[size - 1] = '\0';
	(*env)->ReleaseStringUTFChars(env, value, chars);
	return 1;
}

JNIEXPORT jint JNICALL Java_com_galrodex_xgame_DodLib_Setup(JNIEnv *env, jobject thiz,
		jstring szAbPath, jstring szTimeStamp)
{
	(void) thiz;
	if (!copy_string(env, szAbPath, ab_path, sizeof(ab_path)))
		return 0;
	if (!copy_string(env, szTimeStamp, time_stamp, sizeof(time_stamp)))
		return 0;
	return 1;
}
