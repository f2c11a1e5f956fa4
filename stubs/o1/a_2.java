// Stand-in for the Google Mobile Ads error (not served here): a code and a message.
package o1;

public class a_2 {
    private final int code;
    private final String message;

    public a_2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** The error message. */
    public String c() {
        return message;
    }
}
