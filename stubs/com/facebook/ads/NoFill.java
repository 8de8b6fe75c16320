// Part of the stand-in for the Facebook Audience Network SDK: every load reports "no fill" to the
// listener on the main thread, as the SDK does when it has no ad.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

class NoFill {

    static void report(final Ad ad, final AdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(ad, AdError.NO_FILL);
                }
            }
        });
    }
}
