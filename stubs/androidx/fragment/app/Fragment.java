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

/** A screen part hosted by a FragmentActivity, whose FragmentManager calls its lifecycle. */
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
    public FragmentActivity getActivity() { return activity; }

    /** The attached activity as a context; throws when detached. */
    public Context requireContext() {
        if (activity == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        }
        return activity;
    }

    public Resources getResources() { return requireContext().getResources(); }

    public String getString(int resId) { return getResources().getString(resId); }

    public Bundle getArguments() { return arguments; }
    public void setArguments(Bundle args) { arguments = args; }

    /** The manager that added this fragment. */
    public FragmentManager getParentFragmentManager() { return manager; }

    /** The view made by onCreateView, or null. */
    public View getView() { return view; }

    public String getTag() { return tag; }

    public void startActivity(Intent intent) { requireContext().startActivity(intent); }

    /** The result comes back to this fragment's onActivityResult. */
    public void startActivityForResult(Intent intent, int requestCode) {
        ((FragmentActivity) requireContext()).startFromFragment(this, intent, requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    /**
     * Empty and unchecked; androidx throws SuperNotCalledException when an override skips super.
     */
    public void onCreate(Bundle savedInstanceState) {}

    /**
     * Always null here; androidx inflates the layout passed to its Fragment(int) constructor,
     * which this stub lacks.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onStart() {}

    public void onResume() {}

    public void onPause() {}

    public void onStop() {}

    public void onDestroyView() {}

    public void onDestroy() {}

    public void onDetach() {}
}
