// Stand-in for the Play services task success listener (not served here).
package a4;

public interface g_2<T> {
    void a(T result);
}
