/*
 * Checks, under Robolectric, what the rating dialog's buttons do in its two modes. Each test reads
 * the string flags written to the "rate_pics" preference file, checks whether the dialog is still
 * showing, and checks whether a store page was started. Every dialog is hosted by a real activity
 * built in setUp and gets a Feedback whose callback does nothing, so no feedback flow starts.
 */
package photo.grid.lib.rate.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import photo.grid.lib.rate.Feedback;
import photo.grid.lib.sysutillib.PreferencesUtil;
import photo.grid.lib.sysutillib.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RateDialogTest {
    private Activity activity;
    private final Feedback feedback = new Feedback() {
        @Override
        public void startFeedback() {
        }
    };

    @Before
    public void setUp() {
        // setup() runs the activity through create, start and resume, so the dialog has a live
        // window to attach to.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private RateDialog show(RateDialog.Mode mode) {
        RateDialog dialog = new RateDialog(activity, mode, feedback);
        dialog.show();
        return dialog;
    }

    /**
     * Flags are stored as strings, so the asserts compare against "true" rather than a boolean.
     */
    private String rate(String key) {
        return PreferencesUtil.get(activity, "rate_pics", key);
    }

    @Test
    public void likeGoesOnToRatingInTheStore() {
        RateDialog dialog = show(RateDialog.Mode.Like);
        dialog.findViewById(R.id.rate_right).performClick();
        assertEquals("true", rate("liked"));
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.rate_rate_message),
                ((TextView) dialog.findViewById(R.id.rate_message)).getText().toString());
        dialog.findViewById(R.id.rate_right).performClick();
        assertEquals("true", rate("rated"));
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), market.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void likeAloneAndLaterCloseTheDialog() {
        RateDialog like = new RateDialog(activity, RateDialog.Mode.Like, feedback);
        // Turning off the combined like-then-rate flow makes the first right click close the
        // dialog at once, and no store activity is started.
        like.setIsLikeRateShowSameTime(false);
        like.show();
        like.findViewById(R.id.rate_right).performClick();
        assertFalse(like.isShowing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        RateDialog rate = show(RateDialog.Mode.Rate);
        // In Rate mode the left button carries the "later" label; clicking it records "latered"
        // and closes the dialog.
        assertEquals(activity.getString(R.string.rate_rate_later), ((Button) rate.findViewById(R.id.rate_left)).getText().toString());
        rate.findViewById(R.id.rate_left).performClick();
        assertEquals("true", rate("latered"));
        assertFalse(rate.isShowing());
    }
}
