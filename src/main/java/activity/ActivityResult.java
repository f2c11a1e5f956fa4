/*
 * Immutable pair of an activity's result code and data intent; both are set once in the
 * constructor and only read afterwards.
 */
package activity;

import android.content.Intent;

/**
 * The result of a started activity: its result code and the data intent, which may be null.
 */
public final class ActivityResult {

    private final int resultCode;
    private final Intent data;

    public ActivityResult(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getData() {
        return data;
    }
}
