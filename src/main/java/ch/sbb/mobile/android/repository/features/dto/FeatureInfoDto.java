/*
 * Read-only description of one feature: an id, an enabled flag and an error title and message.
 * With no setters or constructor, the fields keep the defaults null and false unless something
 * writes the private fields directly.
 */
package ch.sbb.mobile.android.repository.features.dto;

public class FeatureInfoDto {
    private String id;
    private boolean enabled;
    private String errorTitle;
    private String errorMessage;

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getErrorTitle() {
        return errorTitle;
    }

    public String getId() {
        return id;
    }

    public boolean isEnabled() {
        return enabled;
    }

}
