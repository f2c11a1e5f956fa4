// Stand-in for the Google Mobile Ads full-screen content callback (not served here): callers
// override the events they want.
package o1;

public abstract class l_2 {
    /** The ad was dismissed. */
    public void b() {}

    /** The ad failed to show. */
    public void c(a_2 adError) {}

    /** The ad was shown. */
    public void e() {}
}
