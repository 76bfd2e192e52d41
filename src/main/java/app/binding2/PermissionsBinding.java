/*
 * Binds the permissions screen: a FrameLayout root with a NestedScrollView, an activity section
 * and a location section each having a MaterialButton and a granted-state TextView, and a continue
 * button. Only bind is offered, so the caller inflates the view tree elsewhere and passes its root
 * in. bind resolves the eight children in a fixed order. It then either returns a binding whose
 * fields are all non-null or throws a NullPointerException naming the first id it could not find.
 */
package app.binding2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import ch.sbb.mobile.android.vnext.featureeasyride.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundLinearLayout;

import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PermissionsBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final MaterialButton activityButton;

    @NonNull
    public final TextView activityPermissionGranted;

    @NonNull
    public final RoundLinearLayout activitySection;

    @NonNull
    public final MaterialButton continueButton;

    @NonNull
    public final MaterialButton locationButton;

    @NonNull
    public final TextView locationPermissionGranted;

    @NonNull
    public final RoundLinearLayout locationSection;

    @NonNull
    public final NestedScrollView scrollView;

    private PermissionsBinding(@NonNull FrameLayout rootView, @NonNull MaterialButton activityButton,
            @NonNull TextView activityPermissionGranted, @NonNull RoundLinearLayout activitySection,
            @NonNull MaterialButton continueButton, @NonNull MaterialButton locationButton,
            @NonNull TextView locationPermissionGranted, @NonNull RoundLinearLayout locationSection,
            @NonNull NestedScrollView scrollView) {
        this.rootView = rootView;
        this.activityButton = activityButton;
        this.activityPermissionGranted = activityPermissionGranted;
        this.activitySection = activitySection;
        this.continueButton = continueButton;
        this.locationButton = locationButton;
        this.locationPermissionGranted = locationPermissionGranted;
        this.locationSection = locationSection;
        this.scrollView = scrollView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PermissionsBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block with its id kept for the error message.
        int id;
        missingId: {
            id = R.id.activityButton;
            // The result is cast to MaterialButton on assignment; a view of another type under
            // this id throws ClassCastException instead of breaking.
            MaterialButton activityButton = ViewBindings.findChildViewById(rootView, id);
            if (activityButton == null) {
                break missingId;
            }

            id = R.id.activityPermissionGranted;
            TextView activityPermissionGranted = ViewBindings.findChildViewById(rootView, id);
            if (activityPermissionGranted == null) {
                break missingId;
            }

            id = R.id.activitySection;
            RoundLinearLayout activitySection = ViewBindings.findChildViewById(rootView, id);
            if (activitySection == null) {
                break missingId;
            }

            id = R.id.continueButton;
            MaterialButton continueButton = ViewBindings.findChildViewById(rootView, id);
            if (continueButton == null) {
                break missingId;
            }

            id = R.id.locationButton;
            MaterialButton locationButton = ViewBindings.findChildViewById(rootView, id);
            if (locationButton == null) {
                break missingId;
            }

            id = R.id.locationPermissionGranted;
            TextView locationPermissionGranted = ViewBindings.findChildViewById(rootView, id);
            if (locationPermissionGranted == null) {
                break missingId;
            }

            id = R.id.locationSection;
            RoundLinearLayout locationSection = ViewBindings.findChildViewById(rootView, id);
            if (locationSection == null) {
                break missingId;
            }

            // This layout's id is lower-case scrollview, while the field is scrollView.
            // TravelCardTypeBinding uses R.id.scrollView with a capital V, so the two layouts use
            // different ids.
            id = R.id.scrollview;
            NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            // The root cast requires a FrameLayout; every one of the eight locals is non-null at
            // this point.
            return new PermissionsBinding((FrameLayout) rootView, activityButton,
                    activityPermissionGranted, activitySection, continueButton, locationButton,
                    locationPermissionGranted, locationSection, scrollView);
        }
        // id holds the value assigned just before the failed lookup. For example, if the first
        // four views are found but locationButton is absent, the message names locationButton, and
        // the last three ids are never searched.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
