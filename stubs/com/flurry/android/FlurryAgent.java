// Stand-in for com.flurry.android.FlurryAgent of the Flurry analytics SDK (not served by the
// registries this build uses): events go nowhere.
package com.flurry.android;

import android.content.Context;

import java.util.Map;

public class FlurryAgent {

    public static void setLogEnabled(boolean enabled) {
    }

    public static void init(Context context, String apiKey) {
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
    }
}
