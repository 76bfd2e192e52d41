/*
 * Read-only holder with getters only; id and name stay null unless a deserializer fills the
 * fields.
 */
package ch.sbb.mobile.android.repository.defektmelden.models;

/**
 * A station suggested near the reporter's position; filled from the response.
 */
public class Station {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
