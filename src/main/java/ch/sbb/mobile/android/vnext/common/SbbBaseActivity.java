/*
 * Base activity that feeds its lifecycle callbacks into an RxJava BehaviorSubject, so
 * subscriptions can be bound to events from CREATE through DESTROY. It also swaps fragments into
 * R.id.fragmentContainer with preset animations. Its base context is first localized by the
 * application and then wrapped for custom fonts, and back presses are offered to BaseFragment
 * instances before the default handling.
 */
package ch.sbb.mobile.android.vnext.common;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import android.support.transition.TransitionSet;

import ch.sbb.mobile.android.repository.common.JsonConverter;

import com.trello.rxlifecycle.LifecycleProvider;
import com.trello.rxlifecycle.LifecycleTransformer;
import com.trello.rxlifecycle.RxLifecycle;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.android.RxLifecycleAndroid;

import ch.sbb.mobile.android.preview.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class SbbBaseActivity extends AppCompatActivity implements LifecycleProvider<ActivityEvent> {

    /**
     * A BehaviorSubject replays the latest event to each new subscriber, so a late subscriber
     * still learns the current lifecycle state.
     */
    private final rx.subjects.BehaviorSubject<ActivityEvent> lifecycleSubject = rx.subjects.BehaviorSubject.create();

    /**
     * Starts true, so isPaused reports true until the first onResume has completed.
     */
    private boolean paused = true;

    public void pushFragment(Fragment fragment, String fragmentTag) {
        pushFragmentWithTransition(fragment, fragmentTag, false, JsonConverter.TransitionType.SLIDE_IN_SIDE);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Localizes first and then wraps for fonts, so the font wrapper sits on top of the
        // locale-adjusted context.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(((SbbApplication2)ServiceLocator.getInstance()).localize(newBase)));
    }

    public void pushFragmentWithBackStack(Fragment fragment, String tag, boolean clear) {
        // The clear argument is forwarded as the addToBackStack flag.
        pushFragmentWithTransition(fragment, tag, clear, JsonConverter.TransitionType.SLIDE_IN_SIDE);
    }

    @Override
    public void onBackPressed() {

        // The first BaseFragment that returns true consumes the press; the method returns at once
        // and the default back handling is skipped.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {

            if (fragment instanceof BaseFragment) {
                if (((BaseFragment) fragment).onBackPressed()) {
                    return;
                }
            }
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // CREATE, START and RESUME are emitted after super, while PAUSE, STOP and DESTROY are
        // emitted before super. Subscribers ending on those events are therefore released while
        // the activity is still in its previous state.
        lifecycleSubject.onNext(ActivityEvent.CREATE);
    }

    @Override
    protected void onDestroy() {
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        paused = true;
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleSubject.onNext(ActivityEvent.RESUME);
        // Cleared only after RESUME is emitted, so subscribers reacting to RESUME still see
        // isPaused as true.
        paused = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleSubject.onNext(ActivityEvent.START);
    }

    @Override
    protected void onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP);
        super.onStop();
    }

    @Override
    public final rx.Observable<ActivityEvent> lifecycle() {
        return lifecycleSubject.asObservable();
    }

    @Override
    public final <T> LifecycleTransformer<T> bindUntilEvent(ActivityEvent event) {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @Override
    public final <T> LifecycleTransformer<T> bindToLifecycle() {
        // Ends the subscription at the event that mirrors the one current when subscribing; for
        // example, a subscription made after START ends at STOP.
        return RxLifecycleAndroid.bindActivity(lifecycleSubject);
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * The four animations are enter, exit, pop-enter and pop-exit; a transition type other than
     * the three handled gets no custom animation. replace removes every fragment currently in the
     * container. commit throws IllegalStateException if called after the activity state was saved.
     */
    public void pushFragmentWithTransition(Fragment fragment, String fragmentTag, boolean addToBackStack, JsonConverter.TransitionType transitionType) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (transitionType == JsonConverter.TransitionType.SLIDE_IN_BOTTOM) {
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_bottom, R.anim.hold, R.anim.hold, R.anim.slide_out_bottom);
        }
        else if (transitionType == JsonConverter.TransitionType.SLIDE_IN_SIDE) {
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.hold, R.anim.hold, R.anim.slide_out_right);
        }
        else if (transitionType == JsonConverter.TransitionType.FADE) {
            fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.hold, R.anim.hold, R.anim.fade_out);
        }
        fragmentTransaction.replace(R.id.fragmentContainer, fragment, fragmentTag);
        if (addToBackStack) {
            fragmentTransaction.addToBackStack(fragmentTag);
        }
        fragmentTransaction.commit();
    }

    public void pushSharedElementFragment(Fragment startFragment, Fragment endFragment, View sharedView, String sharedViewTransitionName, String fragmentTag, boolean addToBackStack) {
        ViewCompat.setTransitionName(sharedView, sharedViewTransitionName);

        // Only startFragment is placed in the container; endFragment just receives its return
        // transition here.
        startFragment.setSharedElementEnterTransition(new SharedElementTransition());
        endFragment.setSharedElementReturnTransition(new SharedElementTransition());

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.addSharedElement(sharedView, sharedViewTransitionName);
        fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.hold, R.anim.hold, R.anim.fade_out);
        fragmentTransaction.replace(R.id.fragmentContainer, startFragment, fragmentTag);
        if (addToBackStack) {
            fragmentTransaction.addToBackStack(fragmentTag);
        }

        fragmentTransaction.commit();
    }

    public void replaceFragment(Fragment fragment, String fragmentTag, boolean addToBackStack) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Adds on top of whatever is already in the container instead of replacing it.
        // commitAllowingStateLoss lets this run after state is saved, at the cost of the change
        // being lost on restore.
        fragmentTransaction.add(R.id.fragmentContainer, fragment, fragmentTag);
        if (addToBackStack) {
            fragmentTransaction.addToBackStack(fragmentTag);
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    private class SharedElementTransition extends TransitionSet {

        private SharedElementTransition() {
            setDuration(getResources().getInteger(R.integer.duration_medium));
            // Ordering 0 runs ChangeBounds and ChangeTransform together over the medium duration
            // resource.
            setOrdering(0);
            addTransition(new android.support.transition.ChangeBounds());
            addTransition(new android.support.transition.ChangeTransform());
        }
    }

}
