// Stand-in for androidx.fragment.app.FragmentTransaction (androidx is not served here): a list of
// add / replace / remove steps, applied by FragmentManager on the main looper.
package androidx.fragment.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentTransaction {
    static final int ADD = 1;
    static final int REMOVE = 2;
    static final int REPLACE = 3;

    /** One step: what to do, in which container, with which fragment. */
    static final class Op {
        final int cmd;
        final int containerId;
        final Fragment fragment;

        Op(int cmd, int containerId, Fragment fragment) {
            this.cmd = cmd;
            this.containerId = containerId;
            this.fragment = fragment;
        }
    }

    private final FragmentManager manager;
    final List<Op> ops = new ArrayList<>();
    /** The ADD / REMOVE steps actually done, kept so that a pop can undo them. */
    final List<Op> done = new ArrayList<>();
    boolean addToBackStack;
    private boolean committed;

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    /** Adds the fragment to the container with that view id. */
    public FragmentTransaction add(int containerId, Fragment fragment) {
        ops.add(new Op(ADD, containerId, fragment));
        return this;
    }

    /** Removes every fragment of the container, then adds this one. */
    public FragmentTransaction replace(int containerId, Fragment fragment) {
        ops.add(new Op(REPLACE, containerId, fragment));
        return this;
    }

    public FragmentTransaction remove(Fragment fragment) {
        ops.add(new Op(REMOVE, fragment.containerId, fragment));
        return this;
    }

    /** Keeps the transaction on the back stack so that a pop reverses it. */
    public FragmentTransaction addToBackStack(String name) {
        // The name is dropped; androidx keeps it for popBackStack(name, flags).
        addToBackStack = true;
        return this;
    }

    /** Queues the transaction; it runs on the main looper after those committed before it. */
    public int commit() {
        if (committed) {
            throw new IllegalStateException("commit already called");
        }
        committed = true;
        manager.enqueue(() -> manager.apply(this));
        // Always -1; androidx returns the back stack entry's id when addToBackStack was called.
        return -1;
    }
}
