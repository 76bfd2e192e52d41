/*
 * Builds the whole dialog in its constructor: no title bar, a bare ProgressBar as its content, and
 * no dismissal by the back key or an outside touch.
 */
package com.cyletec.ui.sbb.cockpit.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A non-cancelable dialog with a progress spinner, shown while the cockpit waits for the server.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        // Must come before setContentView, because Android throws once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setContentView(new ProgressBar(context));
    }
}
