// Stand-in for androidx.core.content's permission check helper (androidx is not served here).
package androidx.core.content;

import android.content.Context;

public final class ContextCompat {
    private ContextCompat() {}

    /** PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for this app. */
    public static int checkSelfPermission(Context context, String permission) {
        // Uses Context.checkSelfPermission, added in API 23; androidx's helper also works on older
        // levels.
        return context.checkSelfPermission(permission);
    }
}
