// Stand-in for androidx.lifecycle's process lifecycle owner (androidx is not served here): the
// process starts when its first activity starts, i.e. when the app comes to the foreground.
package androidx.lifecycle;

import android.app.Activity;
import android.app.Application;

public class y_2 implements m_2 {
    private static final y_2 INSTANCE = new y_2();

    private final Lifecycle lifecycle = new Lifecycle();
    private int startedActivities;
    private Application application;

    /** The process owner. */
    public static y_2 n() { return INSTANCE; }

    @Override
    public Lifecycle a() { return lifecycle; }

    /** Called by FragmentActivity.onStart after the Application's callbacks have seen it. */
    public void activityStarted(Activity activity) {
        // Another Application is another process (a test runner makes one per test): its count
        // starts from zero and the old process's Application no longer observes.
        if (activity.getApplication() != application) {
            application = activity.getApplication();
            startedActivities = 0;
            lifecycle.keepOnly(application);
        }
        if (++startedActivities == 1) {
            lifecycle.dispatchStart(this);
        }
    }

    /** Called by FragmentActivity.onStop. */
    public void activityStopped() {
        if (startedActivities > 0) {
            startedActivities--;
        }
    }
}
