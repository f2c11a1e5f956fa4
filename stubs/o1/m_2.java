// Stand-in for the Google Mobile Ads load error (not served here).
package o1;

public class m_2 extends a_2 {
    public m_2(int code, String message) {
        super(code, message);
    }
}
