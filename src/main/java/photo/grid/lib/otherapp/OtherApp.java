package photo.grid.lib.otherapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Links to other apps.
 */
public class OtherApp {

    /**
     * Opens the store page of the package in a market app, or in the browser when no market app
     * is installed.
     */
    public static void openInMarket(Context context, String pkg) {
        try {
            context.startActivity(viewIntent(context, "market://details?id=" + pkg));
        } catch (ActivityNotFoundException e) {
            try {
                context.startActivity(viewIntent(context, "https://play.google.com/store/apps/details?id=" + pkg));
            } catch (ActivityNotFoundException e2) {
                e2.printStackTrace();
            }
        }
    }

    private static Intent viewIntent(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
