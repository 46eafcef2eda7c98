// Stand-in for the absent IM SDK (io.rong.*): which push channel a notice came through (only the IM's own here).
package io.rong.push;

public enum PushType {
    RONG("RONG"), UNKNOWN("UNKNOWN");

    private final String name;

    PushType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
