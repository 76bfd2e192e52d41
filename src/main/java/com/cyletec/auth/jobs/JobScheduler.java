package com.cyletec.auth.jobs;

import android.content.Context;

import com.evernote.android.job.l_2;

/**
 * Registers the job creator before scheduling, so scheduled tags can be resolved to job instances.
 */
public class JobScheduler {

    public static void setup(Context context) {
        l_2 jobManager = l_2.a(context);
        jobManager.a(new AxonJobCreator());

        // Only schedules the config job when no jobs are pending, avoiding duplicate periodic jobs
        // on every setup.
        if (l_2.g().a().size() == 0) {
            ConfigJob.scheduleJob();
        }
    }
}
