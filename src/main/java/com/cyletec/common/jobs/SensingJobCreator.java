/*
 * The job library calls create with the tag a request was scheduled under; the tags come from
 * UploadJob and JobScheduler, and every upload tag yields a fresh UploadJob.
 */
package com.cyletec.common.jobs;

import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyletec.sensing.SensingController;
import com.cyletec.sensing.upload.UploadJob;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

/**
 * Creates the sensing jobs: the upload job for its three tags, and the daemon job that asks the
 * running sensing controller to pull its monitors.
 */
public class SensingJobCreator implements JobCreator {

    @Override
    public Job create(String tag) {
        // Case labels must be compile-time constant Strings, so the tags have to stay static final
        // literals; a null tag throws NullPointerException at this switch.
        switch (tag) {
            case UploadJob.TAG:
            case UploadJob.IMMEDIATE_TAG:
            case UploadJob.IMMEDIATE_THEN_DELETE_TAG:
                return new UploadJob();
            case JobScheduler.SENSING_DAEMON_TAG:
                return new Job() {
                    @Override
                    protected Result onRunJob(Params params) {
                        // Completes with SUCCESS whether or not any receiver is registered for the
                        // broadcast, because the result of sendBroadcast is ignored.
                        LocalBroadcastManager.getInstance(getContext())
                                .sendBroadcast(new Intent(SensingController.EVENT_ACTION));
                        return Result.SUCCESS;
                    }
                };
            default:
                // Tags not listed above get no job from this creator.
                return null;
        }
    }
}
