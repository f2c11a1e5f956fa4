// Stand-in for the Play services Task (not served here): tasks here are already complete, either
// with a result or with an exception, and listeners run at once.
package a4;

import android.app.Activity;

public class i_2<T> {
    private final T result;
    private final Exception exception;

    /** A completed task: successful when exception is null. */
    public i_2(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    /** Whether the task succeeded. */
    public boolean p() {
        return exception == null;
    }

    /** The result; throws when the task failed. */
    public T m() {
        if (exception != null) {
            throw new IllegalStateException(exception);
        }
        return result;
    }

    /** Runs the listener if the task succeeded. */
    public i_2<T> g(g_2<? super T> listener) {
        if (exception == null) {
            listener.a(result);
        }
        return this;
    }

    /** Runs the listener if the task failed. */
    public i_2<T> e(f_2 listener) {
        if (exception != null) {
            listener.e(exception);
        }
        return this;
    }

    /** Runs the listener with the task. */
    public i_2<T> c(Activity activity, e_2<T> listener) {
        listener.a(this);
        return this;
    }
}
