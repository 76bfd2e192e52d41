/*
 * Binds a profile settings view tree built elsewhere. It holds a scroll view, a header, a toolbar,
 * two spacers and two sections: one for email or postal offers and one for in-app advertising,
 * each with its own header, container and switch. Only bind is provided; it looks up fifteen child
 * views in a fixed order. It throws on the first one absent, naming its ID, so a binding exists
 * only when every view was found.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.common.views.profile.ProfileHeaderView;
import ch.sbb.mobile.android.vnext.uicomponents.views.GradientProgressBar;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbSwitch;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbToolbar;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundLinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ProfileSettingsBinding implements ViewBinding {

    /**
     * Private; callers reach the root through getRoot, which returns it as a ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final RoundLinearLayout emailOrPostalOffersContainer;

    @NonNull
    public final View emailOrPostalOffersDivider;

    /**
     * Group is the ConstraintLayout helper that sets the visibility of all views it references at
     * once.
     */
    @NonNull
    public final Group emailOrPostalOffersGroup;

    @NonNull
    public final TextView emailOrPostalOffersHeader;

    @NonNull
    public final GradientProgressBar emailOrPostalOffersLoadingIndicator;

    @NonNull
    public final LinearLayout emailOrPostalOffersPrivacy;

    @NonNull
    public final SbbSwitch emailOrPostalOffersSwitch;

    @NonNull
    public final ProfileHeaderView header;

    @NonNull
    public final SbbSwitch inAppAdvertisingSwitch;

    @NonNull
    public final RoundLinearLayout inAppContainer;

    @NonNull
    public final TextView inAppHeader;

    /**
     * Holds the view with ID space2. The constructor takes space before secondSpace, and bind
     * passes its views in that order.
     */
    @NonNull
    public final Space secondSpace;

    @NonNull
    public final Space space;

    @NonNull
    public final SbbToolbar toolbar;

    /**
     * Found under the platform's android.R.id.content rather than an ID of this app, and looked up
     * before any other view.
     */
    @NonNull
    public final NestedScrollView scrollView;

    /**
     * Several parameters share a type: two round containers, two switches, two TextViews and two
     * Spaces. The compiler therefore cannot catch swapped arguments, and bind must pass them in
     * exactly this order, with scrollView last.
     */
    private ProfileSettingsBinding(@NonNull ConstraintLayout rootView,
            @NonNull RoundLinearLayout emailOrPostalOffersContainer,
            @NonNull View emailOrPostalOffersDivider,
            @NonNull Group emailOrPostalOffersGroup,
            @NonNull TextView emailOrPostalOffersHeader,
            @NonNull GradientProgressBar emailOrPostalOffersLoadingIndicator,
            @NonNull LinearLayout emailOrPostalOffersPrivacy,
            @NonNull SbbSwitch emailOrPostalOffersSwitch,
            @NonNull ProfileHeaderView header,
            @NonNull SbbSwitch inAppAdvertisingSwitch,
            @NonNull RoundLinearLayout inAppContainer,
            @NonNull TextView inAppHeader,
            @NonNull Space space,
            @NonNull Space secondSpace,
            @NonNull SbbToolbar toolbar,
            @NonNull NestedScrollView scrollView) {
        // Assigns each parameter to the field of the same name. The mapping is by name, so field
        // and parameter order need not match.
        this.rootView = rootView;
        this.emailOrPostalOffersContainer = emailOrPostalOffersContainer;
        this.emailOrPostalOffersDivider = emailOrPostalOffersDivider;
        this.emailOrPostalOffersGroup = emailOrPostalOffersGroup;
        this.emailOrPostalOffersHeader = emailOrPostalOffersHeader;
        this.emailOrPostalOffersLoadingIndicator = emailOrPostalOffersLoadingIndicator;
        this.emailOrPostalOffersPrivacy = emailOrPostalOffersPrivacy;
        this.emailOrPostalOffersSwitch = emailOrPostalOffersSwitch;
        this.header = header;
        this.inAppAdvertisingSwitch = inAppAdvertisingSwitch;
        this.inAppContainer = inAppContainer;
        this.inAppHeader = inAppHeader;
        this.secondSpace = secondSpace;
        this.space = space;
        this.toolbar = toolbar;
        this.scrollView = scrollView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Throws NullPointerException instead of returning null when any required view is absent. The
     * message names the first missing ID in lookup order; for example, if both header and toolbar
     * are absent it names header.
     */
    @NonNull
    public static ProfileSettingsBinding bind(@NonNull View rootView) {
        // id always holds the ID of the lookup in progress, so after a break it names the view
        // that was not found.
        int id;
        missingId: {
            id = android.R.id.content;
            // Passes android.R.id.content directly; it equals id, which is set on the line above
            // for the error message.
            NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, android.R.id.content);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.emailOrPostalOffersContainer;
            RoundLinearLayout emailOrPostalOffersContainer = ViewBindings.findChildViewById(rootView, id);
            if (emailOrPostalOffersContainer == null) {
                break missingId;
            }

            id = R.id.emailOrPostalOffersDivider;
            // Fetched as a plain View, so any view type carrying this ID passes.
            View emailOrPostalOffersDivider = ViewBindings.findChildViewById(rootView, id);
            if (emailOrPostalOffersDivider == null) {
                break missingId;
            }

            id = R.id.emailOrPostalOffersGroup;
            Group emailOrPostalOffersGroup = ViewBindings.findChildViewById(rootView, id);
            if (emailOrPostalOffersGroup == null) {
                break missingId;
            }

            id = R.id.emailOrPostalOffersHeader;
            TextView emailOrPostalOffersHeader = ViewBindings.findChildViewById(rootView, id);
            if (emailOrPostalOffersHeader == null) {
                break missingId;
            }

            id = R.id.emailOrPostalOffersLoadingIndicator;
            GradientProgressBar emailOrPostalOffersLoadingIndicator = ViewBindings.findChildViewById(rootView, id);
            if (emailOrPostalOffersLoadingIndicator == null) {
                break missingId;
            }

            id = R.id.emailOrPostalOffersPrivacy;
            LinearLayout emailOrPostalOffersPrivacy = ViewBindings.findChildViewById(rootView, id);
            if (emailOrPostalOffersPrivacy == null) {
                break missingId;
            }

            id = R.id.emailOrPostalOffersSwitch;
            SbbSwitch emailOrPostalOffersSwitch = ViewBindings.findChildViewById(rootView, id);
            if (emailOrPostalOffersSwitch == null) {
                break missingId;
            }

            id = R.id.header;
            ProfileHeaderView header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }

            id = R.id.inAppAdvertisingSwitch;
            // Both switches share one view type, so only their IDs tell them apart; swapping the
            // two IDs would still compile and bind.
            SbbSwitch inAppAdvertisingSwitch = ViewBindings.findChildViewById(rootView, id);
            if (inAppAdvertisingSwitch == null) {
                break missingId;
            }

            id = R.id.inAppContainer;
            RoundLinearLayout inAppContainer = ViewBindings.findChildViewById(rootView, id);
            if (inAppContainer == null) {
                break missingId;
            }

            id = R.id.inAppHeader;
            TextView inAppHeader = ViewBindings.findChildViewById(rootView, id);
            if (inAppHeader == null) {
                break missingId;
            }

            id = R.id.space;
            Space space = ViewBindings.findChildViewById(rootView, id);
            if (space == null) {
                break missingId;
            }

            id = R.id.space2;
            Space space2 = ViewBindings.findChildViewById(rootView, id);
            if (space2 == null) {
                break missingId;
            }

            // The toolbar ID comes from another package's R class, not this app's.
            id = ch.ubique.sbb.lib.R.id.toolbar;
            SbbToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // space2 fills the secondSpace slot after space, and scrollView goes last, matching
            // the constructor's parameter order. A root that is not a ConstraintLayout makes the
            // cast throw.
            return new ProfileSettingsBinding((ConstraintLayout) rootView, emailOrPostalOffersContainer,
                    emailOrPostalOffersDivider, emailOrPostalOffersGroup, emailOrPostalOffersHeader,
                    emailOrPostalOffersLoadingIndicator, emailOrPostalOffersPrivacy,
                    emailOrPostalOffersSwitch, header, inAppAdvertisingSwitch, inAppContainer,
                    inAppHeader, space, space2, toolbar, scrollView);
        }
        // Reached only through a break. getResourceName turns the numeric ID into a full name of
        // the form package:type/entry for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
