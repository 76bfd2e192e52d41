package com.cyletec.auth.jobs;

import com.cyletec.auth.dagger.AuthModule;
import com.cyletec.auth.notifications.PushNotificationRegistrar;
import com.evernote.android.job.d_2;
import com.evernote.android.job.p;

/**
 * One-off job that uploads a push token passed in through the job's extras bundle.
 */
public class RegisterForPushNotificationJob extends d_2 {

    public static final String TAG = "RegisterForPushNotificationJob";
    private static final String PUSH_TOKEN_KEY = "token";
    private final PushNotificationRegistrar pushNotificationRegistrar;

    /**
     * Default constructor used by the job creator; the other constructor lets a registrar be
     * injected.
     */
    public RegisterForPushNotificationJob() {
        this(AuthModule.providePushNotificationRegistrar());
    }

    public RegisterForPushNotificationJob(PushNotificationRegistrar pushNotificationRegistrar) {
        this.pushNotificationRegistrar = pushNotificationRegistrar;
    }

    /**
     * The token travels in the job extras under PUSH_TOKEN_KEY, which onRunJob reads back.
     */
    public static void scheduleJob(String token) {
        com.evernote.android.job.a.a.b_2 bundle = new com.evernote.android.job.a.a.b_2();
        bundle.b(PUSH_TOKEN_KEY, token);

        p.b_2 builder = new p.b_2(TAG);
        builder.a(true)
                .a(bundle)
                .b()
                .a()
                .G();
    }

    /**
     * Perform the actual registering
     *
     * @param params the params retrieved
     * @return run result
     */
    @Override
    protected b_2 onRunJob(a_2 params) {
        // Reads the token only when the key is present in the extras.
        String pushToken = params.a().a(PUSH_TOKEN_KEY) ?
                params.a().a(PUSH_TOKEN_KEY, null) :
                null;

        // A missing token cannot succeed on retry, so it fails instead of rescheduling.
        if (pushToken == null)
            return b_2.FAILURE;
        if (pushNotificationRegistrar.registerForPushMessages(pushToken))
            return b_2.SUCCESS;

        // Upload did not succeed (offline, profile not uploaded or server error), so the job is
        // retried.
        return b_2.RESCHEDULE;
    }
}
