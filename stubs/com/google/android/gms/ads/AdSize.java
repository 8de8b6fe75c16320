// Stand-in for com.google.android.gms.ads.AdSize of the Google Mobile Ads SDK.
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize BANNER = new AdSize();
    public static final AdSize MEDIUM_RECTANGLE = new AdSize();

    private AdSize() {
    }
}
