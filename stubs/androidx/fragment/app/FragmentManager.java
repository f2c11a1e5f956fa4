// Stand-in for androidx.fragment.app.FragmentManager (androidx is not served here): a small
// working fragment host for one FragmentActivity, with a back stack of transactions.
package androidx.fragment.app;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    private final FragmentActivity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Runnable> pending = new ArrayList<>();
    private final List<FragmentTransaction> backStack = new ArrayList<>();
    final List<Fragment> added = new ArrayList<>();
    private boolean started;
    private boolean resumed;
    private boolean executing;

    FragmentManager(FragmentActivity activity) {
        this.activity = activity;
    }

    public FragmentTransaction beginTransaction() { return new FragmentTransaction(this); }

    /** Pops the back stack, queued after the transactions already committed. */
    public void popBackStack() {
        enqueue(this::popNow);
    }

    /** Runs every queued transaction and pop now. */
    public boolean executePendingTransactions() {
        // Returns false on re-entry; androidx throws IllegalStateException when already executing
        // transactions.
        if (executing) {
            return false;
        }
        boolean any = false;
        executing = true;
        try {
            while (!pending.isEmpty()) {
                pending.remove(0).run();
                any = true;
            }
        } finally {
            executing = false;
        }
        return any;
    }

    void enqueue(Runnable action) {
        pending.add(action);
        if (pending.size() == 1) {
            handler.post(this::executePendingTransactions);
        }
    }

    /** Undoes the last back-stacked transaction; false when the back stack is empty. */
    boolean popNow() {
        if (backStack.isEmpty()) {
            return false;
        }
        FragmentTransaction t = backStack.remove(backStack.size() - 1);
        for (int i = t.done.size() - 1; i >= 0; i--) {
            FragmentTransaction.Op op = t.done.get(i);
            if (op.cmd == FragmentTransaction.ADD) {
                removeFragment(op.fragment);
            } else {
                addFragment(op.fragment, op.containerId);
            }
        }
        return true;
    }

    void apply(FragmentTransaction t) {
        for (FragmentTransaction.Op op : t.ops) {
            if (op.cmd == FragmentTransaction.REPLACE) {
                for (Fragment f : new ArrayList<>(added)) {
                    if (f.containerId == op.containerId && f != op.fragment && removeFragment(f)) {
                        t.done.add(new FragmentTransaction.Op(FragmentTransaction.REMOVE, op.containerId, f));
                    }
                }
            }
            if (op.cmd == FragmentTransaction.REMOVE) {
                if (removeFragment(op.fragment)) {
                    t.done.add(op);
                }
            } else if (addFragment(op.fragment, op.containerId)) {
                t.done.add(new FragmentTransaction.Op(FragmentTransaction.ADD, op.containerId, op.fragment));
            }
        }
        if (t.addToBackStack) {
            backStack.add(t);
        }
    }

    private boolean addFragment(Fragment f, int containerId) {
        // A second add is silently ignored; androidx throws IllegalStateException for a fragment
        // already added.
        if (added.contains(f)) {
            return false;
        }
        f.activity = activity;
        f.manager = this;
        f.containerId = containerId;
        added.add(f);
        // Null state, with no onAttach before and no onViewCreated after, both of which androidx
        // calls.
        f.onCreate(null);
        // An id with no matching view gives a null container here; androidx throws
        // IllegalArgumentException.
        ViewGroup container = containerId != 0 ? (ViewGroup) activity.findViewById(containerId) : null;
        f.view = f.onCreateView(activity.getLayoutInflater(), container, null);
        if (f.view != null && container != null) {
            container.addView(f.view);
        }
        if (started) {
            f.started = true;
            f.onStart();
        }
        if (resumed) {
            f.resumed = true;
            f.onResume();
        }
        return true;
    }

    private boolean removeFragment(Fragment f) {
        if (!added.remove(f)) {
            return false;
        }
        if (f.resumed) {
            f.resumed = false;
            f.onPause();
        }
        if (f.started) {
            f.started = false;
            f.onStop();
        }
        f.onDestroyView();
        View view = f.view;
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        f.view = null;
        f.onDestroy();
        f.activity = null;
        f.manager = null;
        f.onDetach();
        return true;
    }

    void dispatchStart() {
        started = true;
        for (Fragment f : new ArrayList<>(added)) {
            if (!f.started) {
                f.started = true;
                f.onStart();
            }
        }
    }

    void dispatchResume() {
        resumed = true;
        for (Fragment f : new ArrayList<>(added)) {
            if (!f.resumed) {
                f.resumed = true;
                f.onResume();
            }
        }
    }

    void dispatchPause() {
        resumed = false;
        for (Fragment f : new ArrayList<>(added)) {
            if (f.resumed) {
                f.resumed = false;
                f.onPause();
            }
        }
    }

    void dispatchStop() {
        started = false;
        for (Fragment f : new ArrayList<>(added)) {
            if (f.started) {
                f.started = false;
                f.onStop();
            }
        }
    }

    void dispatchDestroy() {
        pending.clear();
        backStack.clear();
        for (int i = added.size() - 1; i >= 0; i--) {
            removeFragment(added.get(i));
        }
    }
}
