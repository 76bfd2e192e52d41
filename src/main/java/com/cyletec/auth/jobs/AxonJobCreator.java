/*
 * Maps job tags to fresh job instances for the job manager; unknown tags yield null, which tells
 * the job manager this creator does not handle them.
 */
package com.cyletec.auth.jobs;

import com.evernote.android.job.JobCreator;
import com.evernote.android.job.Job;

public class AxonJobCreator implements JobCreator {
    @Override
    public Job create(String tag) {
        switch (tag) {
            case ConfigJob.TAG:
                return new ConfigJob();
            case RegisterForPushNotificationJob.TAG:
                return new RegisterForPushNotificationJob();

            default:
                return null;
        }
    }
}
