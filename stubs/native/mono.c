/* Stand-in for the game's native library libmono.so, which DodLib.Init loads with
 * System.loadLibrary("mono") before calling Setup. The Java side calls nothing in it, so this is
 * only a loadable library with one trivial function. */

int standin_mono_loaded(void)
{
	return 1;
}
