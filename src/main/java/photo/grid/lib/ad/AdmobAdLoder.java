package photo.grid.lib.ad;

import com.google.android.gms.ads.AdSize;

/** Loads an Admob banner: the 300x250 loader's work with a BANNER-sized view. */
public class AdmobAdLoder extends AD300_250AdmobLoder {

    @Override
    protected AdSize getAdSize() {
        return AdSize.BANNER;
    }
}
