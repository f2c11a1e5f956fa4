// Stand-in for the Play Games annotated data (not served here): a value that may be null.
package com.google.android.gms.games;

public class AnnotatedData<T> {
    private final T value;

    public AnnotatedData(T value) {
        this.value = value;
    }

    /** The value, or null. */
    public T get() {
        return value;
    }
}
