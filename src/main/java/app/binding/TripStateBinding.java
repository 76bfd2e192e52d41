/*
 * Binds a trip state view tree built elsewhere. It holds a toolbar, a header, a loading view, a
 * swipe-to-refresh wrapper, a recycler list, a time slider with a checkbox, after-arrival content
 * and a spacer under the toolbar. bind finds eleven child views in a fixed order, two of them
 * under IDs from outside this app's R class. It either builds the binding or throws, naming the
 * first ID it could not find.
 */
package app.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.ConnectionHeaderView;
import ch.sbb.mobile.android.vnext.uicomponents.views.IllusConstraintLayout;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbLoadingView;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbSwipeRefreshLayout;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbToolbar;

import com.google.android.material.slider.Slider;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TripStateBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Fetched as a plain View, so any view type carrying this ID satisfies bind.
     */
    @NonNull
    public final View accessibilityNextActionHeader;

    @NonNull
    public final LinearLayout afterArrivalContent;

    @NonNull
    public final IllusConstraintLayout content;

    @NonNull
    public final ConnectionHeaderView header;

    @NonNull
    public final SbbLoadingView screenLoadingView;

    @NonNull
    public final CheckBox sliderCheckbox;

    @NonNull
    public final SbbSwipeRefreshLayout swipeRefreshLayout;

    @NonNull
    public final Slider timeSlider;

    @NonNull
    public final SbbToolbar toolbar;

    @NonNull
    public final RecyclerView tripStateRecyclerView;

    @NonNull
    public final Space underlapToolbarSpace;

    /**
     * Positional: the parameter order matches the fields, and bind passes arguments in the same
     * order. Adding a view means changing the field, constructor and bind together.
     */
    private TripStateBinding(@NonNull ConstraintLayout rootView,
            @NonNull View accessibilityNextActionHeader,
            @NonNull LinearLayout afterArrivalContent,
            @NonNull IllusConstraintLayout content,
            @NonNull ConnectionHeaderView header,
            @NonNull SbbLoadingView screenLoadingView,
            @NonNull CheckBox sliderCheckbox,
            @NonNull SbbSwipeRefreshLayout swipeRefreshLayout,
            @NonNull Slider timeSlider,
            @NonNull SbbToolbar toolbar,
            @NonNull RecyclerView tripStateRecyclerView,
            @NonNull Space underlapToolbarSpace) {
        // Stores each argument in the field of the same name; no view is checked here, since bind
        // does that before calling.
        this.rootView = rootView;
        this.accessibilityNextActionHeader = accessibilityNextActionHeader;
        this.afterArrivalContent = afterArrivalContent;
        this.content = content;
        this.header = header;
        this.screenLoadingView = screenLoadingView;
        this.sliderCheckbox = sliderCheckbox;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.timeSlider = timeSlider;
        this.toolbar = toolbar;
        this.tripStateRecyclerView = tripStateRecyclerView;
        this.underlapToolbarSpace = underlapToolbarSpace;
    }

    /**
     * Returns the view passed to bind, typed as ConstraintLayout.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TripStateBinding bind(@NonNull View rootView) {
        // id tracks the lookup under way so the throw after the block can name it; it is set
        // before each lookup, never after.
        int id;
        missingId: {
            // The resource name is accessibility_next_action_header while the field is camelCase,
            // so search for both when renaming.
            id = R.id.accessibility_next_action_header;
            // ViewBindings.findChildViewById searches below rootView and returns null when nothing
            // carries the ID, which is what the null checks rely on.
            View accessibilityNextActionHeader = ViewBindings.findChildViewById(rootView, id);
            if (accessibilityNextActionHeader == null) {
                break missingId;
            }

            id = R.id.afterArrivalContent;
            LinearLayout afterArrivalContent = ViewBindings.findChildViewById(rootView, id);
            if (afterArrivalContent == null) {
                break missingId;
            }

            // android.R.id.content is the platform ID, not this app's, and the view under it must
            // be an IllusConstraintLayout or the assignment's cast fails.
            id = android.R.id.content;
            IllusConstraintLayout content = ViewBindings.findChildViewById(rootView, id);
            if (content == null) {
                break missingId;
            }

            id = R.id.header;
            ConnectionHeaderView header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }

            id = R.id.screenLoadingView;
            SbbLoadingView screenLoadingView = ViewBindings.findChildViewById(rootView, id);
            if (screenLoadingView == null) {
                break missingId;
            }

            id = R.id.sliderCheckbox;
            CheckBox sliderCheckbox = ViewBindings.findChildViewById(rootView, id);
            if (sliderCheckbox == null) {
                break missingId;
            }

            id = R.id.swipeRefreshLayout;
            SbbSwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (swipeRefreshLayout == null) {
                break missingId;
            }

            id = R.id.timeSlider;
            Slider timeSlider = ViewBindings.findChildViewById(rootView, id);
            if (timeSlider == null) {
                break missingId;
            }

            // Taken from another package's R class, like the toolbar in ProfileSettingsBinding.
            id = ch.ubique.sbb.lib.R.id.toolbar;
            SbbToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.tripStateRecyclerView;
            RecyclerView tripStateRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (tripStateRecyclerView == null) {
                break missingId;
            }

            id = R.id.underlapToolbarSpace;
            Space underlapToolbarSpace = ViewBindings.findChildViewById(rootView, id);
            if (underlapToolbarSpace == null) {
                break missingId;
            }

            // Only reached when all eleven lookups succeeded. Casting rootView to ConstraintLayout
            // throws ClassCastException for any other root type.
            return new TripStateBinding((ConstraintLayout) rootView, accessibilityNextActionHeader,
                    afterArrivalContent, content, header, screenLoadingView, sliderCheckbox,
                    swipeRefreshLayout, timeSlider, toolbar, tripStateRecyclerView,
                    underlapToolbarSpace);
        }
        // Reached after a break. The message carries the full resource name of the first absent
        // view; for example, a layout lacking both header and timeSlider reports header.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
