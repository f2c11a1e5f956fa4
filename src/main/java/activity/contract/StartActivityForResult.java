/*
 * Passes the caller's Intent through unchanged as the launch intent, and wraps whatever comes
 * back, including a possibly null data intent, in an ActivityResult without checking either.
 */
package activity.contract;

import android.content.Context;
import android.content.Intent;

import activity.ActivityResult;

import kotlin.jvm.internal.Intrinsics;

public final class StartActivityForResult extends ActivityResultContract<Intent, ActivityResult> {

    public static final Companion Companion = new Companion();

    @Override
    public Intent createIntent(Context context,
                                             Intent input) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(input, "input");

        return input;
    }

    @Override
    public ActivityResult parseResult(int resultCode, Intent intent) {
        // Any result code, including cancellation, is wrapped as is.
        return new ActivityResult(resultCode, intent);
    }

    public static final class Companion {
        private Companion() {
        }
    }

    public StartActivityForResult() {
    }
}
