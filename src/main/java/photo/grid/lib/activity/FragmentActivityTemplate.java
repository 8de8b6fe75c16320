/*
 * Gives the app's activities a shared base with three parts. It keeps a list of weak references to
 * each instance created through it, a progress dialog that callers on any thread may show or
 * dismiss but the user cannot cancel, and a sticky immersive mode. Each instance adds itself in
 * onCreate and removes itself in onDestroy, which also dismisses its dialog. With the list, one
 * activity can find the newest live instance of a given class.
 */
package photo.grid.lib.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Base of the app's screens: a modal progress spinner that any thread may show or dismiss,
 * immersive full screen, and a registry of the screens alive now.
 */
public class FragmentActivityTemplate extends FragmentActivity {

    /**
     * Weak references let a listed activity still be garbage collected. The list is guarded by its
     * own lock because several instances read and change it.
     */
    private static final List<WeakReference<Activity>> createdActivities = new ArrayList<WeakReference<Activity>>();

    private ProgressDialog processDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        synchronized (createdActivities) {
            createdActivities.add(new WeakReference<Activity>(this));
        }
    }

    @Override
    protected void onDestroy() {
        // Also drops entries whose activity has already been collected, so the list does not fill
        // up with dead references.
        synchronized (createdActivities) {
            Iterator<WeakReference<Activity>> it = createdActivities.iterator();
            while (it.hasNext()) {
                Activity activity = it.next().get();
                if (activity == null || activity == this) {
                    it.remove();
                }
            }
        }
        // Dismissed here so the dialog's window does not outlive the activity. Errors from
        // dismissing are ignored.
        if (processDialog != null && processDialog.isShowing()) {
            try {
                processDialog.dismiss();
            } catch (Exception e) {
            }
        }
        processDialog = null;
        super.onDestroy();
    }

    /**
     * The most recently created instance of the class in this application that is not destroyed
     * yet, or null.
     */
    public Activity GetLastCreateActivity(Class<? extends Activity> cls) {
        synchronized (createdActivities) {
            // Walks from the end because instances are added in creation order, so the first match
            // is the newest.
            for (int i = createdActivities.size() - 1; i >= 0; i--) {
                Activity activity = createdActivities.get(i).get();
                // Matches the exact class, so subclasses of cls are not returned.
                if (activity != null && activity.getClass() == cls
                        && activity.getApplication() == getApplication()) {
                    return activity;
                }
            }
        }
        return null;
    }

    /**
     * Shows the spinner once; further calls while it shows do nothing.
     */
    public void showProcessDialog() {
        // Posted to the UI thread so that worker threads may call this. The dialog is created the
        // first time and then reused.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A finishing activity gets no new dialog, so show never runs on a window that is
                // going away.
                if (isFinishing()) {
                    return;
                }
                if (processDialog == null) {
                    processDialog = new ProgressDialog(FragmentActivityTemplate.this);
                    processDialog.setCancelable(false);
                    processDialog.setCanceledOnTouchOutside(false);
                }
                if (!processDialog.isShowing()) {
                    processDialog.show();
                }
            }
        });
    }

    public void dismissProcessDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is kept after it is dismissed, so the next showProcessDialog reuses
                // it.
                if (processDialog != null && processDialog.isShowing()) {
                    try {
                        processDialog.dismiss();
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    public void hideSystemUI() {
        // In sticky immersive mode the bars stay hidden and only reappear briefly after a swipe.
        // The layout flags lay the content out as if the bars were gone, so it does not jump when
        // they show.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
