/*
 * Holds three read-only login info box values: whether to show it, whether it may be ignored, and
 * its text.
 */
package ch.sbb.mobile.android.repository.ticketing.registration.dto;

public class CalsaRaLoginInfoboxDto {

    private boolean displayInfobox;
    private boolean ignorable;
    private String informationText;


    public String getInformationText() {
        return informationText;
    }

    public boolean isDisplayInfobox() {
        return displayInfobox;
    }

    public boolean isIgnorable() {
        return ignorable;
    }
}
