// Stand-in for the Google Mobile Ads initialisation listener (not served here).
package u1;

public interface c_2 {
    /** Called once initialisation is done. */
    void a(b_2 initializationStatus);
}
