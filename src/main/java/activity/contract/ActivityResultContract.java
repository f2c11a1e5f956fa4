/*
 * Describes one kind of activity launch. createIntent turns the input into the intent that starts
 * the activity, and parseResult turns the returned code and data into the output. A non-null
 * getSynchronousResult answers without any launch; the default here never gives one.
 */
package activity.contract;

import android.content.Context;
import android.content.Intent;

/**
 * A contract from an input I to the intent that starts an activity and from that activity's
 * result to an output O.
 */
public abstract class ActivityResultContract<I, O> {

    /** Creates the intent that starts the activity for the input. */
    public abstract Intent createIntent(Context context, I input);

    /** Returns a result to answer at once without starting the activity, or null. */
    public SynchronousResult<O> getSynchronousResult(Context context, I input) {
        return null;
    }

    /** Parses the activity's result code and data into the output. */
    public abstract O parseResult(int resultCode, Intent intent);

    /** A result that is known without starting the activity. */
    public static final class SynchronousResult<T> {

        private final T value;

        public SynchronousResult(T value) {
            this.value = value;
        }

        public T getValue() {
            return value;
        }
    }
}
