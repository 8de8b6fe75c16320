// Stand-in for com.vungle.publisher.VunglePub of the Vungle SDK (not served by any registry): no
// video ad is ever playable.
package com.vungle.publisher;

import android.content.Context;

public class VunglePub {

    private static final VunglePub INSTANCE = new VunglePub();

    public static VunglePub getInstance() {
        return INSTANCE;
    }

    public boolean init(Context context, String appId) {
        return true;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public boolean isAdPlayable() {
        return false;
    }

    public void playAd(AdConfig config) {
    }

    public void clearEventListeners() {
    }
}
