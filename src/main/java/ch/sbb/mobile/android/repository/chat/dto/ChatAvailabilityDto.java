/*
 * Response body of ChatService.checkChatAvailability. With no setters or constructor, fields keep
 * false, 0 and null unless the response converter fills them.
 */
package ch.sbb.mobile.android.repository.chat.dto;

public class ChatAvailabilityDto {
    private boolean available;
    private int capacity;
    private ChatAvailabilityStatusDto status;

    public int getCapacity() {
        return capacity;
    }

    public ChatAvailabilityStatusDto getStatus() {
        return status;
    }

    public boolean isAvailable() {
        return available;
    }
}
