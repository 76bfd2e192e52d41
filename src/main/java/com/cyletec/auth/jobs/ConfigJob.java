package com.cyletec.auth.jobs;

import com.cyletec.auth.dagger.AuthModule;
import com.cyletec.auth.persistence.TermsStore;
import com.evernote.android.job.d_2;
import com.evernote.android.job.p;

import java.util.concurrent.TimeUnit;

/**
 * Periodic job that refreshes config and flags a terms check when newer terms exist.
 */
public class ConfigJob extends d_2 {

    public static final String TAG = "ConfigJob";
    private static final long SIXTY_MINS_IN_MILLIS = TimeUnit.MINUTES.toMillis(60);

    /**
     * Schedules a connected-network job with a sixty-minute interval.
     */
    public static void scheduleJob() {
        new p.b_2(TAG)
                .a(p.d_2.CONNECTED)
                .b(SIXTY_MINS_IN_MILLIS)
                .a(true)
                .a()
                .G();
    }

    @Override
    protected b_2 onRunJob(a_2 params) {
        // Terms are only checked after a successful config update; otherwise the run is retried
        // later.
        if (AuthModule.provideConfigHelper().forceUpdate()) {
            checkTerms();
            return b_2.SUCCESS;
        }

        return b_2.RESCHEDULE;
    }

    private void checkTerms() {
        TermsStore store = AuthModule.provideTermsStore();
        if (store.isNewerVersionAvailable()) {
            store.setTermsCheckNeeded(true);
        }
    }
}
