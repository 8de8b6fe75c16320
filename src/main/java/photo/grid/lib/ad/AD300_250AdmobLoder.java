/*
 * Creates an AdMob view in the given container, requests one ad with female gender targeting, and
 * logs each listener callback. The view is held in a field so that clearAdView can destroy it
 * after loadAdView runs. getAdSize supplies the size and can be overridden by a subclass.
 */
package photo.grid.lib.ad;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AD300_250AdmobLoder extends AdLoader {
    private AdView adView;

    @Override
    public void loadAdView(Context activity, ViewGroup adBanner, String adID) {

        try {
            // On Honeycomb (API 11) nothing is created, so adView keeps its earlier value, which
            // is null if no view was ever made.
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.HONEYCOMB) {

                adView = new AdView(activity);
                adView.setAdUnitId(adID);
                adView.setAdSize(getAdSize());
                adBanner.addView(adView);
                AdRequest adRequest = new AdRequest.Builder().setGender(AdRequest.GENDER_FEMALE).build();
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        Log.v("AdmobAdLoder", "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.v("AdmobAdLoder", "onAdFailedToLoad");
                    }

                    @Override
                    public void onAdOpened() {
                        Log.v("AdmobAdLoder", "onAdOpened");

                    }

                    @Override
                    public void onAdClosed() {
                        Log.v("AdmobAdLoder", "onAdClosed");
                    }

                    @Override
                    public void onAdLeftApplication() {
                        Log.v("AdmobAdLoder", "onAdLeftApplication");
                    }
                });
                adView.loadAd(adRequest);

            }
        } catch (Exception e) {
            // Any failure, including the Errors caught below, is only printed, so the caller gets
            // no signal and the container may hold a view with no ad.
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /** The size of the view that loadAdView creates. */
    protected AdSize getAdSize() {
        return AdSize.MEDIUM_RECTANGLE;
    }

    @Override
    public void clearAdView() {

        // Null when loadAdView was never called, was skipped on Honeycomb, or threw before
        // assigning the view.
        if (adView != null) {
            adView.destroy();
        }
    }
}
