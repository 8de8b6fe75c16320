/*
 * Tests the base activity's progress dialog when called from worker threads, along with its record
 * of the last created activity. onWorker runs a task on a real thread and joins it. It then idles
 * the main looper so anything the task posted runs before the checks. Showing twice must leave
 * exactly one dialog shown, a dismiss from a worker must close it, and a further dismiss on the
 * main thread must not throw.
 */
package photo.grid.lib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FragmentActivityTemplateTest {

    private static void onWorker(Runnable r) throws Exception {
        Thread t = new Thread(r);
        t.start();
        t.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void processDialogFromAWorkerThreadShowsOnceAndDismisses() throws Exception {
        final FragmentActivityTemplate activity = Robolectric.setupActivity(FragmentActivityTemplate.class);
        Runnable show = new Runnable() {
            @Override
            public void run() {
                activity.showProcessDialog();
            }
        };
        onWorker(show);
        onWorker(show);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        onWorker(new Runnable() {
            @Override
            public void run() {
                activity.dismissProcessDialog();
            }
        });
        assertFalse(dialog.isShowing());
        // A second dismiss, with nothing showing, must return without an exception.
        activity.dismissProcessDialog();
    }

    @Test
    public void lastCreatedActivityIsForgottenOnDestroy() {
        ActivityController<FragmentActivityTemplate> controller =
                Robolectric.buildActivity(FragmentActivityTemplate.class).setup();
        FragmentActivityTemplate activity = controller.get();
        // While alive, the activity is registered under its class; after destroy, the lookup must
        // return null.
        assertSame(activity, activity.GetLastCreateActivity(FragmentActivityTemplate.class));
        controller.destroy();
        assertNull(activity.GetLastCreateActivity(FragmentActivityTemplate.class));
    }
}
