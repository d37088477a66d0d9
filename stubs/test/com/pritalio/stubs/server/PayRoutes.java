// Part of the platform server stand-in (see PlatformServer).
package com.pritalio.stubs.server;

class PayRoutes {

	static void register(final PlatformServer s) {
	}
}
