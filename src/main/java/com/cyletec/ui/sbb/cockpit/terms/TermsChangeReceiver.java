package com.cyletec.ui.sbb.cockpit.terms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyletec.ui.sbb.SBB;

/**
 * The receiver which disables SBB when the terms change
 */
public class TermsChangeReceiver extends BroadcastReceiver {
    /**
     * {@inheritDoc}
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Every broadcast delivered here disables SBB, whatever the intent's action or extras
        // carry.
        SBB.getInstance().disable();
    }
}
