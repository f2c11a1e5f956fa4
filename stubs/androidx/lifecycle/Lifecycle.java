// Stand-in for androidx.lifecycle.Lifecycle (androidx is not served here): only the start event.
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.List;

public class Lifecycle {
    private final List<d_2> observers = new ArrayList<>();

    /** Adds an observer. */
    public void a(d_2 observer) {
        observers.add(observer);
    }

    /** Drops the observers that are Applications other than the given one. */
    void keepOnly(android.app.Application application) {
        observers.removeIf(o -> o instanceof android.app.Application && o != application);
    }

    void dispatchStart(m_2 owner) {
        for (d_2 observer : new ArrayList<>(observers)) {
            observer.g(owner);
        }
    }
}
