// Stand-in for androidx.fragment.app.FragmentActivity (androidx is not served here): an Activity
// that hosts fragments, passes its lifecycle and back press on to them and routes their results.
package androidx.fragment.app;

import android.app.Activity;
import android.content.Intent;

import androidx.lifecycle.ProcessLifecycleOwner;

import java.util.HashMap;
import java.util.Map;

public class FragmentActivity extends Activity {
    private FragmentManager fragments;
    /** Request code -> the fragment that asked, for startActivityForResult from a fragment. */
    private final Map<Integer, Fragment> resultFragments = new HashMap<>();

    public FragmentManager getSupportFragmentManager() {
        if (fragments == null) {
            fragments = new FragmentManager(this);
        }
        return fragments;
    }

    void startFromFragment(Fragment fragment, Intent intent, int requestCode) {
        resultFragments.put(requestCode, fragment);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Fragment fragment = resultFragments.remove(requestCode);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // As androidx does, transactions committed in onCreate are applied before the start.
        getSupportFragmentManager().executePendingTransactions();
        getSupportFragmentManager().dispatchStart();
        // Only FragmentActivity starts are counted; androidx's owner counts every activity through
        // application lifecycle callbacks.
        ProcessLifecycleOwner.activityStarted(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getSupportFragmentManager().dispatchResume();
    }

    @Override
    protected void onPause() {
        getSupportFragmentManager().dispatchPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        getSupportFragmentManager().dispatchStop();
        super.onStop();
        ProcessLifecycleOwner.activityStopped();
    }

    @Override
    protected void onDestroy() {
        getSupportFragmentManager().dispatchDestroy();
        super.onDestroy();
    }

    /** Pops the fragment back stack if it holds anything, else behaves as Activity does. */
    @Override
    public void onBackPressed() {
        FragmentManager manager = getSupportFragmentManager();
        manager.executePendingTransactions();
        if (!manager.popNow()) {
            super.onBackPressed();
        }
    }
}
