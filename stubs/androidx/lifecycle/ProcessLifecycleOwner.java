// Stand-in for androidx.lifecycle's process lifecycle owner (lifecycle-process is served only as
// an AAR): the process starts when its first activity starts, i.e. when the app comes to the
// foreground. Its lifecycle tells observers of the start only.
package androidx.lifecycle;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public class ProcessLifecycleOwner implements LifecycleOwner {
    private static final ProcessLifecycleOwner INSTANCE = new ProcessLifecycleOwner();

    private final List<LifecycleObserver> observers = new ArrayList<>();
    private int startedActivities;
    private Application application;

    private final Lifecycle lifecycle = new Lifecycle() {
        @Override
        public void addObserver(LifecycleObserver observer) {
            // No duplicate check or catch-up here: androidx's registry ignores a repeated observer
            // and brings a new one up to the current state at once.
            observers.add(observer);
        }

        @Override
        public void removeObserver(LifecycleObserver observer) {
            observers.remove(observer);
        }

        @Override
        public State getCurrentState() {
            // Never RESUMED, which androidx reports while an activity is resumed.
            return startedActivities > 0 ? State.STARTED : State.CREATED;
        }
    };

    /** The process owner. */
    public static LifecycleOwner get() { return INSTANCE; }

    @Override
    public Lifecycle getLifecycle() { return lifecycle; }

    /** Called by FragmentActivity.onStart after the Application's callbacks have seen it. */
    public static void activityStarted(Activity activity) {
        ProcessLifecycleOwner owner = INSTANCE;
        // Another Application is another process (a test runner makes one per test): its count
        // starts from zero and the old process's Application no longer observes.
        if (activity.getApplication() != owner.application) {
            owner.application = activity.getApplication();
            owner.startedActivities = 0;
            owner.observers.removeIf(o -> o instanceof Application && o != owner.application);
        }
        if (++owner.startedActivities == 1) {
            for (LifecycleObserver observer : new ArrayList<>(owner.observers)) {
                if (observer instanceof DefaultLifecycleObserver) {
                    ((DefaultLifecycleObserver) observer).onStart(owner);
                }
            }
        }
    }

    /** Called by FragmentActivity.onStop. */
    public static void activityStopped() {
        if (INSTANCE.startedActivities > 0) {
            INSTANCE.startedActivities--;
        }
    }
}
