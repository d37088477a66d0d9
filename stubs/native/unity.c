/* Stand-in for the game's native library libunity.so, which DodLib.Init loads with
 * System.loadLibrary("unity") before calling Setup. The Java side calls nothing in it, so this is
 * only a loadable library with one trivial function. */

int standin_unity_loaded(void)
{
	return 1;
}
