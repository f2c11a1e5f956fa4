// Stand-in for the Play Games annotated data (not served here): a value that may be null.
package e3;

public class a_2<T> {
    private final T value;

    public a_2(T value) {
        this.value = value;
    }

    /** The value, or null. */
    public T a() {
        return value;
    }
}
