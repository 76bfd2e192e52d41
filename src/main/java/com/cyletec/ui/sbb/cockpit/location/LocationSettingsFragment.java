package com.cyletec.ui.sbb.cockpit.location;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyletec.ui.R;
import com.cyletec.ui.common.view.font.FontCache;
import com.cyletec.ui.sbb.InternalAnalyticsHelper;
import com.cyletec.ui.sbb.dagger.TravelCockpitModule;

/**
 * Shown when location is required; its button forwards to the presenter, which gets this fragment
 * as its view.
 */
public class LocationSettingsFragment extends Fragment {

    /**
     * Resolved at construction from the module, not injected, so every instance shares whatever
     * the provider returns.
     */
    InternalAnalyticsHelper analyticsHelper = TravelCockpitModule.provideInternalAnalyticsHelper();
    LocationSettingsPresenter presenter;

    public static LocationSettingsFragment newInstance() {
        return new LocationSettingsFragment();
    }

    /**
     * The presenter is created here rather than in onCreateView, so it persists across view
     * recreation while the fragment instance lives.
     */
    public LocationSettingsFragment() {
        presenter = new LocationSettingsPresenter();
    }

    /**
     * Called to have the fragment instantiate its user interface view. This is optional, and
     * non-graphical fragments can return null (which is the default implementation).  This will be
     * called between {@link #onCreate(Bundle)} and {@link #onActivityCreated(Bundle)}.
     * <p>
     *
     * <p>If you return a View from here, you will later be called in {@link #onDestroyView} when the
     * view is being released.
     *
     * @param inflater           The LayoutInflater object that can be used to inflate
     *                           any views in the fragment,
     * @param container          If non-null, this is the parent view that the fragment's
     *                           UI should be attached to.  The fragment should not add the view itself,
     *                           but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     * @return Return the View for the fragment's UI, or null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container here; the fragment manager adds the returned view.
        View view = inflater.inflate(R.layout.fragment_location_requires, container, false);

        ((TextView) view.findViewById(R.id.tv_location_requires_message))
                .setTypeface(FontCache.getTypeface(getString(R.string.sbb_web_roman), getActivity()));

        ((TextView) view.findViewById(R.id.btn_settings))
                .setTypeface(FontCache.getTypeface(getString(R.string.sbb_web_roman), getActivity()));

        // The analytics event is sent before the presenter acts, so the click is recorded even if
        // the presenter's handling fails.
        view.findViewById(R.id.btn_settings).setOnClickListener(clickedView -> {
            analyticsHelper.sendCockpitSettingsClick();
            presenter.onEnableButtonClicked();
        });
        return view;
    }

    /**
     * Called immediately after {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}
     * has returned, but before any saved state has been restored in to the view.
     * This gives subclasses a chance to initialize themselves once
     * they know their view hierarchy has been completely created.  The fragment's
     * view hierarchy is not however attached to its parent at this point.
     *
     * @param view               The View returned by {@link #onCreateView}.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is bound only after the view exists, so it can access the fragment's
        // views; a recreated view rebinds the same presenter.
        presenter.setView(this);
    }
}
