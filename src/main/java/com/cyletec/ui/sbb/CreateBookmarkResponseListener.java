/*
 * Callback pair for bookmark creation; both the success and failure callbacks carry a description
 * string.
 */
package com.cyletec.ui.sbb;

public interface CreateBookmarkResponseListener {
    void success(String description);

    void apiUpdateFailed(String description);
}
