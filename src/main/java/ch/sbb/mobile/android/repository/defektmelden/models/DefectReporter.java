/*
 * Immutable holder of the three reporter strings, fixed by the constructor without validation, so
 * null or blank values stay as given.
 */
package ch.sbb.mobile.android.repository.defektmelden.models;

/**
 * Who reports a defect: name, phone and e-mail as entered.
 */
public class DefectReporter {
    private final String name;
    private final String phone;
    private final String email;

    public DefectReporter(String name, String phone, String email) {
        this.name = name;
        this.phone = phone;
        this.email = email;
    }
}
