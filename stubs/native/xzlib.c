/* Stand-in for the game's native library libxzlib.so, which DodLib.Init loads with
 * System.loadLibrary("xzlib") before calling Setup. The Java side calls nothing in it, so this is
 * only a loadable library with one trivial function. */

int standin_xzlib_loaded(void)
{
	return 1;
}
