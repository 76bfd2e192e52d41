/*
 * Adds one overridable back-press hook to the support-library Fragment; a subclass returns true
 * from it when it has handled the press itself.
 */
package ch.sbb.mobile.android.vnext.common;

import android.support.v4.app.Fragment;

/**
 * A fragment of the legacy screens; SbbBaseActivity offers it the back press first.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * True when the fragment consumed the back press; the default leaves it to the activity.
     */
    public boolean onBackPressed() {
        return false;
    }
}
