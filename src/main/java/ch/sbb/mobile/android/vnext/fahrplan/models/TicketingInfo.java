/*
 * Holds a button text, a dialog title and message, and an availability flag. equals and hashCode
 * cover all four fields, and toDto copies them into a TicketingInfoDto by serializing to JSON with
 * JsonConverter.GSON and parsing the result.
 */
package ch.sbb.mobile.android.vnext.fahrplan.models;

import ch.sbb.mobile.android.repository.common.JsonConverter;
import ch.sbb.mobile.android.repository.fahrplan.dto.TicketingInfoDto;

public class TicketingInfo {
    private String buttonText;

    private String dialogMessage;

    private String dialogTitle;

    private boolean isAvailable;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // Exact class match, so a subclass instance never compares equal.
        if (o == null || TicketingInfo.class != o.getClass()) {
            return false;
        }

        TicketingInfo that = (TicketingInfo) o;

        if (isAvailable != that.isAvailable) {
            return false;
        }

        if (!(dialogTitle != null ? dialogTitle.equals(that.dialogTitle) : that.dialogTitle == null)) {
            return false;
        }

        if (!(dialogMessage != null ? dialogMessage.equals(that.dialogMessage) : that.dialogMessage == null)) {
            return false;
        }

        return buttonText != null ? buttonText.equals(that.buttonText) : that.buttonText == null;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getDialogMessage() {
        return dialogMessage;
    }

    public String getDialogTitle() {
        return dialogTitle;
    }

    @Override
    public int hashCode() {
        // Starts from the flag as 1 or 0 and folds in each string with factor 31, null counting as
        // 0, over the same fields equals checks so equal objects share a hash.
        int result = (isAvailable ? 1 : 0);
        result = 31 * result + (dialogTitle != null ? dialogTitle.hashCode() : 0);
        result = 31 * result + (dialogMessage != null ? dialogMessage.hashCode() : 0);
        result = 31 * result + (buttonText != null ? buttonText.hashCode() : 0);

        return result;
    }

    public boolean isAvailable() {
        return isAvailable;
    }

    public void setAvailable(boolean available) {
        isAvailable = available;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setDialogMessage(String dialogMessage) {
        this.dialogMessage = dialogMessage;
    }

    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    /**
     * Gson writes this object's fields to JSON, so a TicketingInfoDto field receives a value only
     * if its JSON name matches one of them.
     */
    public TicketingInfoDto toDto() {
        String json = JsonConverter.GSON.toJson(this);
        return JsonConverter.GSON.fromJson(json, TicketingInfoDto.class);
    }
}
