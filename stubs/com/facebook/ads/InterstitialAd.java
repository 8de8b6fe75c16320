// Stand-in for com.facebook.ads.InterstitialAd of the Facebook Audience Network SDK: loadAd reports
// an error to the listener (ads never fill), so show is never reached.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    private InterstitialAdListener adListener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        adListener = listener;
    }

    public void loadAd() {
        NoFill.report(this, adListener);
    }

    public boolean show() {
        return false;
    }

    public void destroy() {
    }
}
