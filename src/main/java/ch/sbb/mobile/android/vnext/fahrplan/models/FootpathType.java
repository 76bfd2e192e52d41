/*
 * Four footpath cases: BEGINNING, END, BOTH and ELSEWHERE.
 */
package ch.sbb.mobile.android.vnext.fahrplan.models;

public enum FootpathType {
    BEGINNING,
    END,
    BOTH,
    ELSEWHERE
}
