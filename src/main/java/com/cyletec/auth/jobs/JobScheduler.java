/*
 * Registers the job creator, which must happen after JobManager.create, and schedules the config
 * job only when the manager holds no requests of any kind.
 */
package com.cyletec.auth.jobs;

import android.content.Context;

import com.evernote.android.job.JobManager;

public class JobScheduler {

    public static void setup(Context context) {
        JobManager jobManager = JobManager.create(context);
        jobManager.addJobCreator(new AxonJobCreator());

        if (JobManager.instance().getAllJobRequests().size() == 0) {
            ConfigJob.scheduleJob();
        }
    }
}
