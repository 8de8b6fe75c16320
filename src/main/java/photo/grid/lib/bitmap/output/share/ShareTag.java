/*
 * Builds share tags kept in static fields; initTag fills them from a string resource, and
 * getDefaultTag runs it first whenever they are unset.
 */
package photo.grid.lib.bitmap.output.share;

import android.app.Activity;
import android.content.Context;

import photo.grid.lib.sysutillib.R;

public class ShareTag {
    public static String Charming = null;

    public static String CollageQuickTag;

    public static void initTag(Context context) {
        Charming = "@demo_account";

        String made_with = context.getResources().getString(R.string.tag_made_with);

        CollageQuickTag = "(" + made_with + "#CollagePhotoMaker )";
    }

    public static String getDefaultTag(Activity activity) {
        String mAppPackageName = activity.getPackageName();
        // Charming acts as the initialized flag: it is null only until initTag has run.
        if (Charming == null) {
            initTag(activity);
        }
        String defaultTag = "";
        // Any other package name gets an empty tag.
        if (mAppPackageName.equals("minebex.maker.photoeditor")) {
            defaultTag = CollageQuickTag + "@demo_studio";
        }

        return defaultTag;
    }
}
