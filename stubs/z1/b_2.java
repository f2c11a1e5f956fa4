// Stand-in for the Google Mobile Ads interstitial load callback (not served here).
package z1;

public abstract class b_2 {
    /** The load failed. */
    public void a(o1.m_2 loadAdError) {}

    /** The ad was loaded. */
    public void b(a_2 ad) {}
}
