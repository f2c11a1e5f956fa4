// Stand-in for an androidx.lifecycle observer interface (androidx is not served here).
package androidx.lifecycle;

/** Observes a lifecycle; g is called when the owner starts. */
public interface d_2 {
    default void g(m_2 owner) {}
}
