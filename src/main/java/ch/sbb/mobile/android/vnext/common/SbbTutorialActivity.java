/*
 * Tutorial screens start their own LifecycleHelper on each resume and stop it on each pause, after
 * the base class has emitted its lifecycle events.
 */
package ch.sbb.mobile.android.vnext.common;

import shared.mobile.android.lib.core.lifecycle.LifecycleHelper;

public abstract class SbbTutorialActivity extends SbbBaseActivity {
    private final LifecycleHelper lifecycleHelper = new LifecycleHelper();

    @Override
    protected void onPause() {
        super.onPause();
        lifecycleHelper.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleHelper.start();
    }
}
