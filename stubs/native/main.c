/* Stand-in for the game's native library libmain.so, which DodLib.Init loads with
 * System.loadLibrary("main") before calling Setup. The Java side calls nothing in it, so this is
 * only a loadable library with one trivial function. */

int standin_main_loaded(void)
{
	return 1;
}
