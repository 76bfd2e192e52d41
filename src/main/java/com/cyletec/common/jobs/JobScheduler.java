/*
 * Static dispatcher from JobType to the job library: the four upload types delegate to UploadJob's
 * own scheduling methods, while the sensing daemon is built here as a periodic request under
 * SENSING_DAEMON_TAG. cancel mirrors schedule, except that both periodic upload variants share one
 * clearSchedule call and the immediate variants are cancelled by their tags. SensingJobCreator
 * uses the same daemon tag to turn a due request back into a running job.
 */
package com.cyletec.common.jobs;

import com.cyletec.sensing.upload.UploadJob;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;

import java.util.concurrent.TimeUnit;

/**
 * Schedules and cancels the sensing jobs by type; the job manager must have been created.
 */
public class JobScheduler {

    /**
     * Package-private and a compile-time constant because SensingJobCreator uses it as a switch
     * case label; renaming it leaves requests scheduled under the old tag out of reach of cancel.
     */
    static final String SENSING_DAEMON_TAG = "SensingDaemonJob";

    private static final long SENSING_DAEMON_INTERVAL_MILLIS = TimeUnit.MINUTES.toMillis(15);

    public static void schedule(JobType type) {
        switch (type) {
            case UPLOAD:
                UploadJob.schedule();
                break;
            case UPLOAD_STATIONARY:
                UploadJob.scheduleWhileStationary();
                break;
            case UPLOAD_IMMEDIATE:
                UploadJob.scheduleImmediate();
                break;
            case UPLOAD_IMMEDIATE_AND_DELETE:
                UploadJob.scheduleImmediateAndDelete();
                break;
            case SENSING_DAEMON:
                // setUpdateCurrent(true) makes a repeated SENSING_DAEMON schedule replace the
                // pending request with this tag instead of adding a second one.
                new JobRequest.Builder(SENSING_DAEMON_TAG)
                        .setPeriodic(SENSING_DAEMON_INTERVAL_MILLIS)
                        .setUpdateCurrent(true)
                        .build().schedule();
                break;
        }
    }

    public static void cancel(JobType type) {
        switch (type) {
            case UPLOAD:
            case UPLOAD_STATIONARY:
                UploadJob.clearSchedule();
                break;
            case UPLOAD_IMMEDIATE:
                JobManager.instance().cancelAllForTag(UploadJob.IMMEDIATE_TAG);
                break;
            case UPLOAD_IMMEDIATE_AND_DELETE:
                JobManager.instance().cancelAllForTag(UploadJob.IMMEDIATE_THEN_DELETE_TAG);
                break;
            case SENSING_DAEMON:
                JobManager.instance().cancelAllForTag(SENSING_DAEMON_TAG);
                break;
        }
    }
}
