/*
 * Request body naming the bookmark to delete by its source id and source name.
 */
package com.cyletec.ui.sbb.data.api.request;

public class DeleteTransitBookmarkRequest {
    public String sourceId;
    public String sourceName;

    public DeleteTransitBookmarkRequest(String sourceId, String sourceName) {
        this.sourceId = sourceId;
        this.sourceName = sourceName;
    }

}
