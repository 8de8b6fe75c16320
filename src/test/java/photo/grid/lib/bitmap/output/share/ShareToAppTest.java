package photo.grid.lib.bitmap.output.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareToAppTest {

    @Test
    public void eachShareSendsTheImageToItsApp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);

        ShareToApp.shareImage(activity, "com.twitter.android", "sharetw", "#tag", bitmap);
        assertSend(activity, "com.twitter.android", "#tag");
        ShareToFacebook.shareImage(activity, bitmap);
        assertSend(activity, "com.facebook.katana", "");
        ShareToFacebook.shareImageToMessageFromBitmap(activity, bitmap);
        assertSend(activity, "com.facebook.orca", "");
        ShareToInstagram.shareImage(activity, bitmap, true);
        assertSend(activity, "com.instagram.android", ShareTag.getDefaultTag(activity));

        ShareToNoTagApp.shareImage(activity, bitmap);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNull(send.getPackage());
        assertNull(send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
    }

    private static void assertSend(Activity activity, String pkg, String text) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("image/*", intent.getType());
        assertEquals(pkg, intent.getPackage());
        assertEquals(text, intent.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(new File(((Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
    }
}
