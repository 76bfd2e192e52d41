/*
 * Uploads a push token in a one-off background job: scheduleJob stores the token in the request's
 * extras, and onRunJob reads it back and hands it to PushNotificationRegistrar, retrying later
 * when registration fails.
 */
package com.cyletec.auth.jobs;

import com.cyletec.auth.dagger.AuthModule;
import com.cyletec.auth.notifications.PushNotificationRegistrar;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;

public class RegisterForPushNotificationJob extends Job {

    public static final String TAG = "RegisterForPushNotificationJob";
    private static final String PUSH_TOKEN_KEY = "token";
    private final PushNotificationRegistrar pushNotificationRegistrar;

    /**
     * AxonJobCreator uses this no-argument form; the other constructor lets a registrar be
     * injected directly.
     */
    public RegisterForPushNotificationJob() {
        this(AuthModule.providePushNotificationRegistrar());
    }

    public RegisterForPushNotificationJob(PushNotificationRegistrar pushNotificationRegistrar) {
        this.pushNotificationRegistrar = pushNotificationRegistrar;
    }

    public static void scheduleJob(String token) {
        com.evernote.android.job.util.support.PersistableBundleCompat bundle = new com.evernote.android.job.util.support.PersistableBundleCompat();
        bundle.putString(PUSH_TOKEN_KEY, token);

        JobRequest.Builder builder = new JobRequest.Builder(TAG);
        // startNow runs the job as soon as possible, and setUpdateCurrent replaces a still-pending
        // request, so only the most recent token is uploaded.
        builder.setUpdateCurrent(true)
                .setExtras(bundle)
                .startNow()
                .build()
                .schedule();
    }

    /**
     * Perform the actual registering
     *
     * @param params the params retrieved
     * @return run result
     */
    @Override
    protected Result onRunJob(Params params) {
        String pushToken = params.getExtras().containsKey(PUSH_TOKEN_KEY) ?
                params.getExtras().getString(PUSH_TOKEN_KEY, null) :
                null;

        // A missing token can never succeed, so FAILURE ends the job without retry; a false from
        // the registrar (offline, no uploaded device profile, or a rejected upload) gives
        // RESCHEDULE instead.
        if (pushToken == null)
            return Result.FAILURE;
        if (pushNotificationRegistrar.registerForPushMessages(pushToken))
            return Result.SUCCESS;

        return Result.RESCHEDULE;
    }
}
