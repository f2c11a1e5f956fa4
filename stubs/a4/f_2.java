// Stand-in for the Play services task failure listener (not served here).
package a4;

public interface f_2 {
    void e(Exception exception);
}
