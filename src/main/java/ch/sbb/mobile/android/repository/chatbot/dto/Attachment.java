/*
 * One attachment of a chat bot Message. It pairs a content type string with an AttachmentContent,
 * and both are set only in the constructor.
 */
package ch.sbb.mobile.android.repository.chatbot.dto;

public class Attachment {
    private String contentType;
    private AttachmentContent content;

    public Attachment(String contentType, AttachmentContent content) {
        this.contentType = contentType;
        this.content = content;
    }

    public AttachmentContent getContent() {
        return content;
    }

    public String getContentType() {
        return contentType;
    }
}
