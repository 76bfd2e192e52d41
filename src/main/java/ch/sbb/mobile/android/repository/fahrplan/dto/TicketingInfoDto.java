/*
 * Carries a ticketing dialog's title, message and button text plus an availability flag, each set
 * and read on its own through plain accessors with no checks, so any value may be null.
 */
package ch.sbb.mobile.android.repository.fahrplan.dto;

import java.io.Serializable;

public class TicketingInfoDto implements Serializable {
    /**
     * Starts as false, so an instance reports unavailable until setAvailable(true) is called.
     */
    private boolean isAvailable;
    private String dialogTitle;
    private String dialogMessage;
    private String buttonText;


    public String getButtonText() {
        return buttonText;
    }

    public String getDialogMessage() {
        return dialogMessage;
    }

    public String getDialogTitle() {
        return dialogTitle;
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
}
