/*
 * Turns an exception into a user-facing string: delete-data and enable-assistant failures get
 * their own messages, and any other exception gets the default one. A null argument also gets the
 * default, because instanceof is false for null.
 */
package com.cyletec.ui.sbb.cockpit.view.utility;

import android.content.Context;

import com.cyletec.ui.R;
import com.cyletec.ui.sbb.cockpit.assistant.exception.EnableAssistantException;
import com.cyletec.ui.sbb.cockpit.exception.DeleteDataException;

public class ErrorMessageFactory {

    public String create(Context context, Exception exception) {
        String message = context.getString(R.string.exception_message_default);
        if (exception instanceof DeleteDataException) {
            message = context.getString(R.string.setting_delete_data_failure);
        } else if (exception instanceof EnableAssistantException) {
            message = context.getString(R.string.setting_enable_assistant_failure);
        }
        return message;
    }
}
