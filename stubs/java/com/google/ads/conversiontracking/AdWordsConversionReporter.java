// Stand-in for the AdWords conversion tracking library
// (com.google.ads.conversiontracking.AdWordsConversionReporter): sends nothing, only records
// each reported conversion as "conversionId/label/value/repeatable".
package com.google.ads.conversiontracking;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AdWordsConversionReporter {

	public static final List<String> reports = new CopyOnWriteArrayList<>();

	private AdWordsConversionReporter() {
	}

	public static void reportWithConversionId(Context context, String conversionId, String label,
			String value, boolean isRepeatable) {
		reports.add(conversionId + "/" + label + "/" + value + "/" + isRepeatable);
	}

	public static void reset() {
		reports.clear();
	}
}
