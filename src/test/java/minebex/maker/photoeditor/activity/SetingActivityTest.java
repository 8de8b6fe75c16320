/*
 * Robolectric tests drive the settings screen by clicking its rows and then check the intents it
 * starts, the rate dialog it shows and the hashtag flag it stores. Each test builds a new activity
 * with setup(), clicks a view by id and reads the next started intent from the activity's shadow.
 * The hashtag helper reads the flag back from the application's preferences. Within one test,
 * later activities see values that earlier ones wrote. The first test relies on this when it
 * stores "n" and opens the screen again.
 */
package minebex.maker.photoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import photo.grid.lib.packages.OtherAppPackages;
import photo.grid.lib.rate.dialog.RateDialog;
import photo.grid.lib.sysutillib.PreferencesUtil;

import minebex.maker.photoeditor.R;

@RunWith(RobolectricTestRunner.class)
public class SetingActivityTest {

    /**
     * Reads the flag under the SysConfig keys through the application context, so it sees what any
     * activity built in the test has written.
     */
    private String hashtag() {
        return PreferencesUtil.get(RuntimeEnvironment.getApplication(), SysConfig.SYSCONFIG_TAG, SysConfig.HASHTAG_TAG);
    }

    @Test
    public void settingsShowVersionAndHashtagStateAndBackCloses() {
        SetingActivity seting = Robolectric.buildActivity(SetingActivity.class).setup().get();
        assertEquals("1.0", ((TextView) seting.findViewById(R.id.version_text)).getText().toString());
        // No stored value counts as on and is written back as "y".
        assertTrue(seting.findViewById(R.id.btn_hashtag).isSelected());
        assertEquals("y", hashtag());
        // The back row only has to start finishing. Robolectric does not move the activity to
        // destroyed on its own, so isFinishing is the check.
        seting.findViewById(R.id.seting_back).performClick();
        assertTrue(seting.isFinishing());

        // Storing "n" before building a second screen shows that the flag is read on creation and
        // that an explicit off is not replaced by "y".
        PreferencesUtil.save(seting, SysConfig.SYSCONFIG_TAG, SysConfig.HASHTAG_TAG, "n");
        SetingActivity again = Robolectric.buildActivity(SetingActivity.class).setup().get();
        assertFalse(again.findViewById(R.id.btn_hashtag).isSelected());
        assertEquals("n", hashtag());
    }

    @Test
    public void hashtagToggleFlipsThePreference() {
        SetingActivity seting = Robolectric.buildActivity(SetingActivity.class).setup().get();
        // Each click flips the stored value and the button's selected state together, so two
        // clicks bring it back to "y".
        seting.findViewById(R.id.btn_hashtag).performClick();
        assertEquals("n", hashtag());
        assertFalse(seting.findViewById(R.id.btn_hashtag).isSelected());
        seting.findViewById(R.id.btn_hashtag).performClick();
        assertEquals("y", hashtag());
        assertTrue(seting.findViewById(R.id.btn_hashtag).isSelected());
    }

    @Test
    public void instagramRowOpensTheProfileInTheAppWhenInstalledElseAnyViewer() {
        SetingActivity seting = Robolectric.buildActivity(SetingActivity.class).setup().get();
        // With no Instagram package installed, the intent names no package, so any app that views
        // the URL can open it.
        seting.findViewById(R.id.instagram).performClick();
        Intent plain = shadowOf(seting).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, plain.getAction());
        assertEquals("http://instagram.com/_u/sample_account", plain.getDataString());
        assertNull(plain.getPackage());

        // Registering a PackageInfo with that package name in the shadow package manager makes the
        // activity treat the app as installed. The same URL is then sent to that package.
        PackageInfo info = new PackageInfo();
        info.packageName = OtherAppPackages.instagramPackage;
        shadowOf(seting.getPackageManager()).installPackage(info);
        seting.findViewById(R.id.instagram).performClick();
        Intent inApp = shadowOf(seting).getNextStartedActivity();
        assertEquals("http://instagram.com/_u/sample_account", inApp.getDataString());
        assertEquals(OtherAppPackages.instagramPackage, inApp.getPackage());
    }

    @Test
    public void feedbackRowOpensAMailChooser() {
        SetingActivity seting = Robolectric.buildActivity(SetingActivity.class).setup().get();
        seting.findViewById(R.id.feedback).performClick();
        assertFeedbackChooser(seting);
    }

    /**
     * Consumes the next started activity, so it must run once per launch and after the click that
     * caused it. The mail intent is the chooser's EXTRA_INTENT, and only its first recipient is
     * checked.
     */
    static void assertFeedbackChooser(Activity from) {
        Intent chooser = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertEquals("Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void rateRowAsksLikeThenRatesInTheStoreOrSendsMailFeedback() {
        SetingActivity seting = Robolectric.buildActivity(SetingActivity.class).setup().get();
        seting.findViewById(R.id.rate_5_stars).performClick();
        Dialog like = ShadowDialog.getLatestDialog();
        assertTrue(like instanceof RateDialog && like.isShowing());
        // The right button has to be clicked twice before the store intent for this package is
        // started and the dialog is closed.
        like.findViewById(R.id.rate_right).performClick();
        like.findViewById(R.id.rate_right).performClick();
        assertEquals("market://details?id=" + seting.getPackageName(),
                shadowOf(seting).getNextStartedActivity().getDataString());
        assertFalse(like.isShowing());

        // Opening the dialog again and taking the left button leads to the same mail chooser as
        // the feedback row.
        seting.findViewById(R.id.rate_5_stars).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rate_left).performClick();
        assertFeedbackChooser(seting);
    }

    @Test
    public void legalRowOpensTheLegalPage() {
        SetingActivity seting = Robolectric.buildActivity(SetingActivity.class).setup().get();
        seting.findViewById(R.id.legal).performClick();
        Intent intent = shadowOf(seting).getNextStartedActivity();
        // The legal row starts LegalActivity explicitly. Its intent is fed to a new LegalActivity
        // to check the text against the string resource and check that its back view finishes it.
        assertEquals(LegalActivity.class.getName(), intent.getComponent().getClassName());
        LegalActivity legal = Robolectric.buildActivity(LegalActivity.class, intent).setup().get();
        TextView text = legal.findViewById(R.id.legal_content);
        assertEquals(legal.getString(R.string.legal_content), text.getText().toString());
        legal.findViewById(R.id.legal_back).performClick();
        assertTrue(legal.isFinishing());
    }
}
