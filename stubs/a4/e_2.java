// Stand-in for the Play services task completion listener (not served here).
package a4;

public interface e_2<T> {
    void a(i_2<T> task);
}
