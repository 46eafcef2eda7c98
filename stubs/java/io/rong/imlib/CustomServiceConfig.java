// Stand-in for the absent IM SDK (io.rong.*): customer-service settings; only the "was it solved" answer of a rating.
package io.rong.imlib;

public class CustomServiceConfig {

    public enum CSEvaSolveStatus {
        UNRESOLVED(0), RESOLVING(1), RESOLVED(2);

        private final int value;

        CSEvaSolveStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
