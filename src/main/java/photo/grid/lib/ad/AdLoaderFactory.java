/*
 * Returns a new loader on each call: AdmobAdLoder by default, or the medium-rectangle one.
 */
package photo.grid.lib.ad;

public class AdLoaderFactory {

    public static AdLoader getDefaultAdLoader() {

        return new AdmobAdLoder();
    }


    public static AdLoader get300_250AdLoader() {

        return new AD300_250AdmobLoder();
    }

}
