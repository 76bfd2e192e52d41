/*
 * Schedules an hourly, network-bound job that calls forceUpdate on the config helper and, when
 * that returns true, checks whether newer terms exist and flags a terms check in TermsStore; a
 * false result asks the job manager to run it again later.
 */
package com.cyletec.auth.jobs;

import com.cyletec.auth.dagger.AuthModule;
import com.cyletec.auth.persistence.TermsStore;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;

import java.util.concurrent.TimeUnit;

public class ConfigJob extends Job {

    public static final String TAG = "ConfigJob";
    private static final long SIXTY_MINS_IN_MILLIS = TimeUnit.MINUTES.toMillis(60);

    /**
     * setUpdateCurrent replaces any existing request with this tag, so repeated calls keep a
     * single hourly job rather than stacking duplicates.
     */
    public static void scheduleJob() {
        new JobRequest.Builder(TAG)
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .setPeriodic(SIXTY_MINS_IN_MILLIS)
                .setUpdateCurrent(true)
                .build()
                .schedule();
    }

    @Override
    protected Result onRunJob(Params params) {
        if (AuthModule.provideConfigHelper().forceUpdate()) {
            checkTerms();
            return Result.SUCCESS;
        }

        return Result.RESCHEDULE;
    }

    private void checkTerms() {
        TermsStore store = AuthModule.provideTermsStore();
        if (store.isNewerVersionAvailable()) {
            store.setTermsCheckNeeded(true);
        }
    }
}
