/*
 * Writes log entries as rows into the content provider at ITEMS_URI. The constructor acquires a
 * client for that provider once. Each log call then builds a row and inserts it through the shared
 * TaskExecutor, off the calling thread. If the client could not be acquired, or the tag or message
 * is empty, log does nothing.
 */
package app.auth;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ContentLogger {
    public static final Uri ITEMS_URI = Uri.parse("content://com.zalririx.android.logger.data/items");

    /**
     * Null when acquisition failed, in which case log() drops every message.
     */
    private ContentProviderClient provider = null;
    private TaskExecutor executor;

    public ContentLogger(final Context context, final TaskExecutor executor) {
        this.executor = executor;
        this.provider = acquireProvider(context);
    }

    private ContentProviderClient acquireProvider(final Context context) {
        ContentProviderClient result;
        try {
            // Every Throwable is caught here, so a missing or inaccessible provider yields null
            // instead of failing construction.
            result = context.getContentResolver().acquireContentProviderClient(ITEMS_URI);
        } catch (Throwable e) {
            Log.e("[SDK] ", "could not acquireContentProviderClient: " + e.getMessage(), e);
            result = null;
        }
        return result;
    }

    /**
     * Log a message to content provider.
     * @param tagStr the message tag
     * @param level the message level
     * @param msg the message
     * @param throwable the stacktrace to log (can be null)
     */
    public void log(final String tagStr, final String level, final String msg, final String throwable) {
        // Tag and message must be non-empty. Level and throwable may be null.
        if (provider != null && !TextUtils.isEmpty(tagStr) && !TextUtils.isEmpty(msg)) {
            this.executor.execute(new Runnable() {
                @Override
                public void run() {
                    // The timestamp is taken when the task runs, not when log() was called, so a
                    // queued entry can be stamped later than its call.
                    final Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(System.currentTimeMillis());
                    // A new formatter is created per task because SimpleDateFormat is not
                    // thread-safe and tasks may run on several pool threads at once.
                    final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                    final ContentValues cv = new ContentValues();
                    cv.put("timestamp", sdf.format(cal.getTime()));
                    cv.put("tag", "[SDK] " + tagStr);
                    cv.put("level", level);
                    cv.put("message", msg);
                    cv.put("stacktrace", throwable);
                    try {
                        if(provider != null) {
                            provider.insert(ITEMS_URI, cv);
                        }
                    }
                    catch (Exception e) {
                        // Silently consume the exception, since logging itself failed here.
                    }
                }
            });
        }
    }
}
