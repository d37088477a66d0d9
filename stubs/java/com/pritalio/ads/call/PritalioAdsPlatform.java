// Stand-in for the platform's ad-tracking module (com.pritalio.ads.call.PritalioAdsPlatform), an
// outside library of the app: it reports nothing to any ad server, only records that the
// server-to-server install tracking was started and for which package.
package com.pritalio.ads.call;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PritalioAdsPlatform {

	/** The package name of each initPritalioAdsS2S call, in order. */
	public static final List<String> s2sInits = new CopyOnWriteArrayList<>();

	private PritalioAdsPlatform() {
	}

	public static void initPritalioAdsS2S(Context context) {
		s2sInits.add(context.getPackageName());
	}

	public static void reset() {
		s2sInits.clear();
	}
}
