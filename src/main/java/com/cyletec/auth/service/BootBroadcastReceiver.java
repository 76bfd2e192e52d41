package com.cyletec.auth.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyletec.auth.jobs.JobScheduler;

/**
 * {@link BroadcastReceiver} that's triggered when Android boots or reboots.
 * It asks JobScheduler to set up its jobs. For more details please see {@link JobScheduler#setup}.
 * 开机广播接收类
 */
public class BootBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every boot broadcast re-runs setup, since scheduled jobs must be set up again after a
        // reboot; the intent's action is not checked.
        JobScheduler.setup(context);
    }
}
