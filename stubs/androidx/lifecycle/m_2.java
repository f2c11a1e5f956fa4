// Stand-in for androidx.lifecycle's lifecycle owner interface (androidx is not served here).
package androidx.lifecycle;

/** Something with a lifecycle. */
public interface m_2 {
    Lifecycle a();
}
