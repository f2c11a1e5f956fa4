package app.mivebex;

/**
 * An interface defining the available time limits.
 */
public interface TimeLimits {

    /**
     * Fields in an interface are implicitly public static final. There are five entries in
     * ascending order.
     */
    int[] timeLimits = {300, 600, 900, 1200, 1800};
}
