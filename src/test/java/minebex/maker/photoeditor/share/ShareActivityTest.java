/*
 * Runs the share screen under Robolectric, handing it a bitmap through the static
 * SwapBitmap.swapIn slot. start() fills that slot before the activity is built, and the screen is
 * expected to clear it once it takes the picture. The tests click buttons and then read the next
 * started intent, the latest dialog, the clipboard, stored preferences and the files written under
 * external storage. The main looper is paused under Robolectric, so each click is followed by
 * idle(). That lets posted and delayed work run before anything is checked.
 */
package minebex.maker.photoeditor.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import photo.grid.lib.rate.dialog.RateDialog;
import photo.grid.lib.swap.SwapBitmap;
import photo.grid.lib.sysutillib.PreferencesUtil;

import minebex.maker.photoeditor.R;
import minebex.maker.photoeditor.activity.GalleryActivity;
import minebex.maker.photoeditor.activity.HomeActivity;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    /**
     * The slot must be set before the activity is created, because creation reads it; passing null
     * produces the screen with no picture. idle(0) runs only tasks that are already due.
     */
    private static ShareActivity start(Bitmap picture) {
        SwapBitmap.swapIn = picture;
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class).setup().get();
        idle(0);
        return activity;
    }

    private static Bitmap picture() {
        return Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
    }

    /**
     * Advances the paused main looper's clock by ms and runs whatever falls due, so delayed posts
     * up to that point fire.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Clicks the view, lets 200 ms of looper time pass, then takes the next started intent. It
     * returns null when the click started nothing, which several tests assert.
     */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle(200);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void thePreviewShowsThePictureOrTheScreenClosesWithout() {
        // As on every phone, so the screen shows its AdMob banner.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_WEBVIEW, true);
        Bitmap picture = picture();
        ShareActivity activity = start(picture);
        idle(200);
        // A child inside the ad container is the only sign checked that a banner was attached
        // during the 200 ms idle.
        assertTrue(((ViewGroup) activity.findViewById(R.id.ad_view)).getChildCount() > 0);
        ImageView preview = (ImageView) activity.findViewById(R.id.save_image);
        // A positive height shows the preview was laid out, not merely given a drawable.
        assertTrue(preview.getHeight() > 0);
        assertSame(picture, ((BitmapDrawable) preview.getDrawable()).getBitmap());
        // The slot must be empty after start, so the next start() sees only the picture it sets
        // itself.
        assertNull(SwapBitmap.swapIn);

        // With no picture the screen should finish at once and show the failed-save toast.
        ShareActivity empty = start(null);
        assertTrue(empty.isFinishing());
        assertEquals(empty.getString(R.string.warning_failed_save), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savesOnceShowsThePathOpensItAndAsksForARatingUntilAnswered() {
        ShareActivity activity = start(picture());
        // Saving starts no activity, so the click returns null; the written file and the path text
        // are the visible results.
        assertNull(click(activity, R.id.btn_share_save));
        // Listing the folder avoids depending on the generated file name, and exactly one entry
        // proves a single save happened.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "CollagePhotoMaker").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg") && saved[0].length() > 0);
        assertEquals(saved[0].getAbsolutePath(), ((TextView) activity.findViewById(R.id.save_done)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.save_image_mask).getVisibility());

        // The rating dialog appears after the first save. Its left button should start a chooser
        // that wraps a feedback mail, and the dialog should close.
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate instanceof RateDialog && rate.isShowing());
        rate.findViewById(R.id.rate_left).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals("Feedback", ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_SUBJECT));
        assertFalse(rate.isShowing());

        // A second save from the same screen must not write another file, so the folder still
        // holds one entry.
        click(activity, R.id.btn_share_save);
        assertEquals(1, saved[0].getParentFile().listFiles().length);
        // Tapping the preview opens the saved file for viewing, using the wildcard image MIME
        // type.
        Intent view = click(activity, R.id.save_image);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(saved[0]), view.getData());
        assertEquals("image/*", view.getType());

        // A fresh screen that saves again leaves a closed progress dialog as the latest dialog,
        // not a new rating prompt, since the rating was answered above.
        ShareActivity again = start(picture());
        click(again, R.id.btn_share_save);
        Dialog latest = ShadowDialog.getLatestDialog();
        assertTrue(latest instanceof ProgressDialog && !latest.isShowing());
    }

    @Test
    public void instagramCopiesTheTagTextWithAHistoryOrSendsStraightWhenTagsAreOff() {
        ShareActivity activity = start(picture());
        // With tags on, the button opens a copy dialog instead of an app, so no intent is started
        // yet.
        assertNull(click(activity, R.id.btn_share_ins));
        Dialog copy = ShadowDialog.getLatestDialog();
        EditText text = (EditText) copy.findViewById(R.id.copy_edit_text);
        assertTrue(text.getText().toString().startsWith("@quick_grid"));
        text.setText("@quick_grid #mine");
        // Copying puts the edited text on the clipboard under the label share_ins, closes the
        // dialog, and starts the expected app package.
        copy.findViewById(R.id.copy_button).performClick();
        Intent ins = shadowOf(activity).getNextStartedActivity();
        assertFalse(copy.isShowing());
        ClipData clip = ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        assertEquals("share_ins", clip.getDescription().getLabel().toString());
        assertEquals("@quick_grid #mine", clip.getItemAt(0).getText().toString());
        assertEquals("com.instagram.android", ins.getPackage());

        // Reopening the dialog and typing new text sets up a pick from history, where the text
        // copied earlier should come back.
        click(activity, R.id.btn_share_ins);
        text.setText("other");
        copy.findViewById(R.id.btn_clipHistory).performClick();
        idle(100);
        View panel = activity.findViewById(R.id.clipHistory_layout);
        assertEquals(View.VISIBLE, panel.getVisibility());
        RecyclerView list = (RecyclerView) panel.findViewById(R.id.clip_list);
        // Picking the first history row restores that text, hides the panel and leaves the copy
        // dialog open.
        list.getChildAt(0).findViewById(R.id.txt_clip_item).performClick();
        assertEquals("@quick_grid #mine", text.getText().toString());
        assertEquals(View.INVISIBLE, panel.getVisibility());
        assertTrue(copy.isShowing());

        // Back while the history panel is open should only hide the panel, not finish the
        // activity.
        copy.findViewById(R.id.btn_clipHistory).performClick();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.INVISIBLE, panel.getVisibility());
        assertFalse(activity.isFinishing());
        // The copied text is stored under key 0 of the clip preferences, the source of the history
        // row.
        assertEquals("@quick_grid #mine", PreferencesUtil.get(activity, "clip", "0"));

        // With the hashtag setting turned off, the button sends straight to the app with no copy
        // dialog.
        PreferencesUtil.save(activity, "sysconfig", "hashtag", "n");
        assertEquals("com.instagram.android", click(activity, R.id.btn_share_ins).getPackage());
        assertFalse(copy.isShowing());
    }

    @Test
    public void eachShareButtonSendsThePictureToItsApp() {
        // Each click pops its own started intent, so the order of clicks lines up with the order
        // of the checks.
        ShareActivity activity = start(picture());
        assertEquals("com.facebook.katana", click(activity, R.id.btn_share_facebook).getPackage());
        assertEquals("com.facebook.orca", click(activity, R.id.btn_share_message).getPackage());
        Intent twitter = click(activity, R.id.btn_share_twitter);
        assertEquals("com.twitter.android", twitter.getPackage());
        assertTrue(twitter.getStringExtra(Intent.EXTRA_TEXT).contains("(Made with #CollagePhotoMaker )"));
        assertEquals("com.whatsapp", click(activity, R.id.btn_share_whatsapp).getPackage());
        // The mail and more buttons go through a chooser, so the real send intent is the
        // EXTRA_INTENT nested inside it.
        Intent mail = click(activity, R.id.btn_share_mail).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        Intent more = click(activity, R.id.btn_share_more).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, more.getAction());
        // The stream points at a real, non-empty file, so the picture was written before it was
        // sent.
        Uri picture = more.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(picture.getPath()).length() > 0);
    }

    @Test
    public void backReturnsAndHomeClosesTheEditors() {
        ShareActivity activity = start(picture());
        // Back only finishes the share screen itself.
        click(activity, R.id.save_back);
        assertTrue(activity.isFinishing());

        // A gallery screen is opened first so the test can check that going home finishes it as
        // well and starts the home activity.
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        ShareActivity share = start(picture());
        Intent home = click(share, R.id.save_btn_backhome);
        assertTrue(share.isFinishing());
        assertTrue(gallery.isFinishing());
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
    }
}
