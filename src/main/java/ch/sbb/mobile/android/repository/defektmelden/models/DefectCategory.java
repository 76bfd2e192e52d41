/*
 * Top-level defect kind; each DefectDto factory sets one of the two values.
 */
package ch.sbb.mobile.android.repository.defektmelden.models;

public enum  DefectCategory {

    TRAIN, STATION;
}
