/*
 * Contract for ad loaders: fill a container with an ad, then clear it.
 */
package photo.grid.lib.ad;

import android.content.Context;
import android.view.ViewGroup;

public abstract class AdLoader {

    public abstract void loadAdView(Context activity, ViewGroup adBanner, String adID);

    public abstract void clearAdView();

}
