/*
 * Turns an array of permission names into a permission-request intent, and turns the returned
 * extras into a map from each name to whether it was granted. createIntent hands the array to
 * Companion.createIntent. parseResult pairs the returned names with their grant codes by position.
 * getSynchronousResult lets a caller skip the request when every name is already held.
 */
package activity.contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class RequestMultiplePermissions extends ActivityResultContract<String[], Map<String,Boolean>> {

    public static final Companion Companion = new Companion();

    @Override
    public Intent createIntent(Context context,
                    String[] input) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(input, "input");

        return Companion.createIntent(input);
    }

    @SuppressWarnings("AutoBoxing")
    @Override
    public Map<String,Boolean> parseResult(int resultCode, Intent intent) {
        // A result code other than RESULT_OK, a null intent or either missing extra gives an empty
        // map, never a partial one.
        if (resultCode != Activity.RESULT_OK)
            return MapsKt.emptyMap();
        if (intent == null)
           return MapsKt.emptyMap();
        String[] permission = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
        int[] grantResult = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");

        if (grantResult == null || permission == null)
           return MapsKt.emptyMap();
        ArrayList<Boolean> finalResult = new ArrayList<>(grantResult.length);

        for (int r : grantResult)
            finalResult.add(r == PackageManager.PERMISSION_GRANTED);

        // zip pairs by index and stops at the shorter list, and toMap keeps the last value for a
        // repeated name; e.g. names [A, B, C] with results [0, -1] give {A=true, B=false}.
        return MapsKt.toMap(CollectionsKt.zip(ArraysKt.filterNotNull(permission), finalResult));
    }

    /**
     * Returns the result at once when every permission is already granted, else null.
     */
    @Override
    public SynchronousResult<Map<String,Boolean>> getSynchronousResult(Context context, String[] input) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(input, "input");

        // An empty array answers at once with an empty map, so no request is launched.
        if (input.length == 0)
           return new SynchronousResult<>(MapsKt.emptyMap());
        boolean allGranted = true;
        // The loop stops at the first name not granted; null is then returned, so the caller
        // launches the full request.
        for (String p : input) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            }
        }
        if (allGranted) {
            // Capacity is mapCapacity of the array size, raised to at least 16; the LinkedHashMap
            // keeps input order and collapses repeated names.
            Map<String,Boolean> result = new LinkedHashMap<>(RangesKt.coerceAtLeast(MapsKt.mapCapacity(input.length), 0x10));
            int size = input.length;
            for (int i = 0; i < size; i++) {
                Pair<String,Boolean> pa = TuplesKt.to(input[i],true);
                result.put(pa.getFirst(), pa.getSecond());
            }
            return new SynchronousResult<>(result);
        } else
           return null;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Needs no Context, so an intent can be built without a contract instance.
         */
        public final Intent createIntent(String[] input) {
            Intrinsics.checkNotNullParameter(input, "input");
            Intent intent = new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS").putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input);

            Intrinsics.checkNotNullExpressionValue(intent, "Intent(ACTION_REQUEST_PE\u2026EXTRA_PERMISSIONS, input)");

            return intent;
        }
    }

    public RequestMultiplePermissions() {
    }

}
