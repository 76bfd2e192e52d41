/*
 * Each constant's name string equals its enum name, so getName returns the same text as name();
 * e.g. DECLINED.getName() gives "DECLINED".
 */
package ch.sbb.mobile.android.repository.ticketing.agbs;

/**
 * The user's answer to terms or advertisement; sent as its name.
 */
public enum AgbDecision {
    ACCEPTED("ACCEPTED"),
    DECLINED("DECLINED");

    private final String name;

    AgbDecision(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
