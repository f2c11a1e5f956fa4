/*
 * Checks two activity result contracts under Robolectric. RequestMultiplePermissions sends its
 * request and receives its answer as intent extras, and StartActivityForResult passes the caller's
 * intent straight through. The answer helper builds the returned intent, and the shadow
 * application's granted permissions decide whether the permissions contract can answer without a
 * launch.
 */
package activity.contract;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import activity.ActivityResult;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The activity result contracts. */
@RunWith(RobolectricTestRunner.class)
public class ContractsTest {

    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String AUDIO = Manifest.permission.RECORD_AUDIO;

    /**
     * Pairs each permission name with the grant result at the same index; these are the two arrays
     * the permissions contract reads back.
     */
    private static Intent answer(String[] names, int[] results) {
        return new Intent()
            .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", names)
            .putExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS", results);
    }

    /** The request intent names the permissions; the answer maps each to granted. */
    @Test
    public void requestMultiplePermissionsAsksAndParses() {
        RequestMultiplePermissions contract = new RequestMultiplePermissions();
        String[] names = {CAMERA, AUDIO};
        Intent request = contract.createIntent(RuntimeEnvironment.getApplication(), names);
        assertEquals("androidx.activity.result.contract.action.REQUEST_PERMISSIONS",
            request.getAction());
        assertArrayEquals(names,
            request.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS"));

        // The first name takes the first result, so CAMERA (granted) maps to true and AUDIO
        // (denied) maps to false.
        Map<String, Boolean> granted = contract.parseResult(Activity.RESULT_OK, answer(names,
            new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}));
        assertEquals(Map.of(CAMERA, true, AUDIO, false), granted);
    }

    @Test
    public void parseGivesEmptyMapOnCancelOrMissingExtras() {
        RequestMultiplePermissions contract = new RequestMultiplePermissions();
        Intent full = answer(new String[] {CAMERA}, new int[] {PackageManager.PERMISSION_GRANTED});
        // A cancelled result is ignored even with full extras, and so are a null intent and an
        // intent without grant results.
        assertTrue(contract.parseResult(Activity.RESULT_CANCELED, full).isEmpty());
        assertTrue(contract.parseResult(Activity.RESULT_OK, null).isEmpty());
        assertTrue(contract.parseResult(Activity.RESULT_OK, new Intent()
            .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", new String[] {CAMERA}))
            .isEmpty());
    }

    @Test
    public void answeredAtOnceOnlyWhenNothingIsMissing() {
        RequestMultiplePermissions contract = new RequestMultiplePermissions();
        Application app = RuntimeEnvironment.getApplication();
        // An empty request needs no screen, so it is answered at once with an empty map.
        assertTrue(contract.getSynchronousResult(app, new String[0]).getValue().isEmpty());

        shadowOf(app).grantPermissions(CAMERA);
        // One of the two permissions is still missing, so the result is null and the request
        // screen must be started.
        assertNull(contract.getSynchronousResult(app, new String[] {CAMERA, AUDIO}));

        shadowOf(app).grantPermissions(AUDIO);
        // Once both are granted, the answer comes at once with each name mapped to true.
        assertEquals(Map.of(CAMERA, true, AUDIO, true),
            contract.getSynchronousResult(app, new String[] {CAMERA, AUDIO}).getValue());
    }

    /** The caller's intent starts the activity; the result keeps its code and data. */
    @Test
    public void startActivityForResultPassesIntentAndWrapsResult() {
        StartActivityForResult contract = new StartActivityForResult();
        Intent launch = new Intent("some.action");
        // The same intent object comes back, not a copy.
        assertSame(launch, contract.createIntent(RuntimeEnvironment.getApplication(), launch));

        Intent data = new Intent("answer");
        ActivityResult result = contract.parseResult(Activity.RESULT_OK, data);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        // The data intent is kept by reference.
        assertSame(data, result.getData());
    }
}
