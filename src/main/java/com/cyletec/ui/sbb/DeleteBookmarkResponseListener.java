/*
 * Bookmark deletion callback: success takes no argument, failure takes a module string.
 */
package com.cyletec.ui.sbb;

public interface DeleteBookmarkResponseListener {

    void success();

    void apiUpdateFailed(String module);
}
