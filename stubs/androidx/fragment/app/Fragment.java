// Stand-in for androidx.fragment.app.Fragment (androidx is not served here): the part of a
// fragment that the app's screens use, driven by the small host in FragmentManager.
package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A screen part hosted by a FragmentActivity. The host calls the short lifecycle names (A0, E0,
 * X0, V0, Q0, Y0, I0, F0); each one calls the long name by default, so a subclass may override
 * either form.
 */
public class Fragment {
    FragmentActivity activity;
    FragmentManager manager;
    Bundle arguments;
    View view;
    String tag;
    int containerId;
    boolean started;
    boolean resumed;

    public Fragment() {}

    /** The activity this fragment is attached to, or null when detached. */
    public FragmentActivity x() { return activity; }
    public FragmentActivity getActivity() { return activity; }

    /** The attached activity as a context; throws when detached. */
    public Context A1() {
        if (activity == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        }
        return activity;
    }

    public Resources X() { return A1().getResources(); }
    public Resources getResources() { return X(); }

    public String d0(int resId) { return X().getString(resId); }
    public String getString(int resId) { return d0(resId); }

    public Bundle B() { return arguments; }
    public void H1(Bundle args) { arguments = args; }

    /** The manager that added this fragment. */
    public FragmentManager L() { return manager; }

    /** The view made by E0, or null. */
    public View g0() { return view; }

    public String e0() { return tag; }

    public void N1(Intent intent) { startActivity(intent); }
    public void startActivity(Intent intent) { ((FragmentActivity) A1()).startActivity(intent); }

    /** The result comes back to this fragment's onActivityResult. */
    public void startActivityForResult(Intent intent, int requestCode) {
        ((FragmentActivity) A1()).startFromFragment(this, intent, requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    public void A0(Bundle savedInstanceState) { onCreate(savedInstanceState); }
    public void onCreate(Bundle savedInstanceState) {}

    public View E0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateView(inflater, container, savedInstanceState);
    }
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void X0() { onStart(); }
    public void onStart() {}

    public void V0() { onResume(); }
    public void onResume() {}

    public void Q0() { onPause(); }
    public void onPause() {}

    public void Y0() { onStop(); }
    public void onStop() {}

    public void I0() { onDestroyView(); }
    public void onDestroyView() {}

    public void F0() { onDestroy(); }
    public void onDestroy() {}

    public void onDetach() {}
}
