// Stand-in for the Google Mobile Ads request configuration (not served here): the test device ids.
package o1;

import java.util.ArrayList;
import java.util.List;

public class u_2 {
    private final List<String> testDeviceIds;

    private u_2(List<String> testDeviceIds) {
        this.testDeviceIds = testDeviceIds;
    }

    /** Builder. */
    public static class a_2 {
        private final List<String> testDeviceIds = new ArrayList<>();

        /** Sets the test device ids. */
        public a_2 b(List<String> ids) {
            testDeviceIds.clear();
            if (ids != null) {
                testDeviceIds.addAll(ids);
            }
            return this;
        }

        /** Builds the configuration. */
        public u_2 a() {
            return new u_2(new ArrayList<>(testDeviceIds));
        }
    }
}
