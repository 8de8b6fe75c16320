// Stand-in for com.facebook.ads.AdView of the Facebook Audience Network SDK: an empty view that takes
// no room, whose loadAd reports an error to the listener (ads never fill).
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {

    private AdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd() {
        NoFill.report(this, adListener);
    }

    /** An ad that never fills takes no room. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    public void destroy() {
    }
}
