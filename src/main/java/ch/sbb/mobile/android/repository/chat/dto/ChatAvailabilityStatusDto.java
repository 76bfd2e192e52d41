/*
 * Nested status of ChatAvailabilityDto, holding an HTTP status code, a success flag and text. It
 * has getters only, so its values cannot be changed through it.
 */
package ch.sbb.mobile.android.repository.chat.dto;

public class ChatAvailabilityStatusDto {
    private int httpStatus;
    private boolean success;
    private String text;

    public int getHttpStatus() {
        return httpStatus;
    }

    public String getText() {
        return text;
    }

    public boolean isSuccess() {
        return success;
    }
}
