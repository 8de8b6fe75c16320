/*
 * Resolves an intent for one activity, builds it under Robolectric with native graphics at the
 * qualifier's screen size, drains the main looper, then draws its decor view into an ARGB_8888
 * bitmap and writes it to target/screenshots, named after the activity class. The steps must run
 * in that order, because drawing needs a laid-out view with nonzero size.
 */
package minebex.maker.photoeditor;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a unit test (its name matches none of Surefire's default patterns, so `mvn test` skips it):
 * starts the app's launcher activity as a launcher would and saves a PNG of its window.
 * Run: mvn -q test -Dtest=AppScreenshot   (optional: -Dscreenshot.activity=fully.qualified.Activity)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppScreenshot {

    @Test
    public void launchAndSaveScreenshot() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String name = System.getProperty("screenshot.activity");
        // Without the property, the package manager's launch intent is used, and it is null when
        // no activity is declared as a launcher; with the property, the intent names that class
        // inside this app's own package.
        Intent intent = name == null
                ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : new Intent().setClassName(context, name);
        assertNotNull("no launcher activity in AndroidManifest.xml", intent);
        // asSubclass throws ClassCastException if the named class is not an Activity, so a wrong
        // property value fails here.
        Class<? extends Activity> cls =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);

        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Runs the work posted during setup, so layout and posted updates are in place before
        // drawing.
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        // createBitmap throws when either size is zero, which happens if the window was never laid
        // out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));

        File out = new File("target/screenshots/" + cls.getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }
}
