/*
 * Runs the onboarding flow in one activity by swapping fragments. Callers start it for a result,
 * and onCreate shows either the intro fragment or, when the launch intent carries the boolean
 * extra, a splash fragment created with its animation paused. The intro fragment's showMainScreen
 * callback pushes a new splash fragment with a fade and posts a page-change analytics event for
 * page 0. Only the splash fragment is kept in a field: it is saved to and restored from the
 * instance state through the fragment manager, and the position and playAnimation callbacks call
 * it directly. Completing onboarding sets RESULT_OK and closes the activity.
 */
package ch.sbb.mobile.android.vnext.onboarding;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import ch.sbb.mobile.android.preview.R;
import ch.sbb.mobile.android.repository.common.JsonConverter;
import ch.sbb.mobile.android.vnext.common.BaseFragment;
import ch.sbb.mobile.android.vnext.common.SbbBaseActivity;
import ch.sbb.mobile.android.vnext.common.events.AnalyticsEvents;
import ch.sbb.mobile.android.vnext.common.events.EventBus;

public class OnboardingActivity extends SbbBaseActivity
        implements IntroFragment.Callbacks, PageListFragment.Callbacks, PageFragment.Callbacks
{

    /**
     * The same key is written as an intent extra by startWithoutSplashScreen and read back from
     * those extras in createInitialFragment.
     */
    private static final String EXTRA_ARG_NO_SPLASH_SCREEN = "argNoSplashScreen";
    private SplashFragment mSplashFragment;

    /**
     * Sets the extra to true, so onCreate starts on a splash fragment with its animation paused
     * instead of on the intro fragment.
     */
    public static void startWithoutSplashScreen(Activity callerActivity, int requestCode)
    {
        Intent intent = new Intent(callerActivity, OnboardingActivity.class);
        intent.putExtra(EXTRA_ARG_NO_SPLASH_SCREEN, true);
        callerActivity.startActivityForResult(intent, requestCode);
    }

    public static void start(Activity activity, int requestCode)
    {
        Intent startOnboardingActivityIntent = new Intent(activity, OnboardingActivity.class);
        activity.startActivityForResult(startOnboardingActivityIntent, requestCode);
    }

    /**
     * onCreate passes the launch intent's extras here, not a saved state. Null extras, or a
     * missing or false flag, give the intro fragment.
     */
    private BaseFragment createInitialFragment(Bundle savedInstanceState)
    {
        if (savedInstanceState != null)
        {
            if (savedInstanceState.getBoolean(EXTRA_ARG_NO_SPLASH_SCREEN, false))
            {
                return createSplashFragment(true);
            }
        }
        return IntroFragment.newInstance();
    }

    private BaseFragment createSplashFragment(boolean pauseAnimation)
    {
        // Each splash fragment made here replaces the field, so later callbacks reach the newest
        // one.
        mSplashFragment = SplashFragment.newInstance(pauseAnimation);
        return mSplashFragment;
    }

    @Override
    public void onOnboardingDone()
    {
        // return to the previous activity
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public int getCurrentPosition()
    {
        // Needs a splash fragment to have been created or restored first, because the field starts
        // out null.
        return mSplashFragment.getCurrentPosition();
    }

    @Override
    public void showMainScreen()
    {
        pushFragmentWithTransition(createSplashFragment(false), SplashFragment.TAG, false, JsonConverter.TransitionType.FADE);
        EventBus.post(new AnalyticsEvents.PageChangedEvent(0));
    }

    @Override
    public void playAnimation()
    {
        mSplashFragment.playAnimation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);
        // Only a fresh start builds the first fragment. After recreation the fragment manager
        // restores its fragments, so only the field has to be rebound.
        if (savedInstanceState == null)
        {
            Bundle extras = getIntent().getExtras();
            BaseFragment startFragment = createInitialFragment(extras);

            // The tag stays null for any other type, although createInitialFragment returns only
            // these two.
            String tag = null;
            if (startFragment instanceof SplashFragment)
            {
                tag = SplashFragment.TAG;
            }
            else if (startFragment instanceof IntroFragment)
            {
                tag = IntroFragment.TAG;
            }
            replaceFragment(startFragment, tag, false);
        }
        else
        {
            // Gets back the instance that onSaveInstanceState stored under the splash tag. The
            // field is null when none was stored.
            mSplashFragment = (SplashFragment) getSupportFragmentManager().getFragment(savedInstanceState, SplashFragment.TAG);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Only an attached splash fragment is put into the bundle, because the fragment manager
        // refuses fragments that are not added to it.
        if ((mSplashFragment != null) && mSplashFragment.isAdded())
        {
            getSupportFragmentManager().putFragment(outState, SplashFragment.TAG, mSplashFragment);
        }
    }

    @Override
    public void onFinishRequested()
    {
        finish();
    }
}
