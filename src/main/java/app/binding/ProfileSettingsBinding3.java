/*
 * Collects typed references to the 26 child views of a profile settings screen rooted in a
 * ConstraintLayout, among them many TextViews, register and logout buttons, two RoundLinearLayout
 * sections, a version row, Space views and a Barrier. bind looks up every id in alphabetical field
 * order inside one labeled block, writing id before each lookup so the failure branch knows which
 * view was absent. The private constructor is called only after all 26 lookups succeed; the first
 * missing view ends binding with a NullPointerException naming that id. Callers read the public
 * final fields and get the root through getRoot.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.common.views.profile.ProfileHeaderView;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbToolbar;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundLinearLayout;
import ch.ubique.sbb.lib.R;

import com.google.android.material.button.MaterialButton;

public final class ProfileSettingsBinding3 implements ViewBinding {
    private final ConstraintLayout rootView;

    /**
     * A Barrier is a ConstraintLayout helper that draws nothing itself, yet it is still a required
     * lookup, so removing it from the layout makes bind fail.
     */
    public final Barrier barrier;

    public final FrameLayout contentLayout;

    public final TextView cotravellers;

    public final TextView developerSettings;

    public final LinearLayout ghettoBoxesLayout;

    public final ProfileHeaderView header;

    public final TextView helpAndFeedback;

    public final TextView legal;

    public final MaterialButton logoutButton;

    public final TextView notificationSettings;

    public final TextView offersAndAdvertising;

    public final TextView otherSettings;

    public final TextView paymentMethods;

    public final TextView personalData;

    public final MaterialButton registerButton;

    public final TextView registerText;

    /**
     * Resolved from ch.sbb.spc.R.id.scrollView, the same id the error screen binding uses.
     */
    public final NestedScrollView scrollView;

    public final RoundLinearLayout section1;

    public final RoundLinearLayout section2;

    public final TextView shareTf2SearchHistory;

    public final Space space;

    public final Space space2;

    public final TextView ticketPurchaseSettings;

    public final SbbToolbar toolbar;

    /**
     * A LinearLayout container kept apart from versionNameText; both ids must exist and are bound
     * separately.
     */
    public final LinearLayout versionName;

    public final TextView versionNameText;

    /**
     * Private, so instances come only from bind, and every argument has been checked for null
     * before the call.
     */
    private ProfileSettingsBinding3(ConstraintLayout rootView, Barrier barrier,
            FrameLayout contentLayout, TextView cotravellers,
            TextView developerSettings, LinearLayout ghettoBoxesLayout,
            ProfileHeaderView header, TextView helpAndFeedback,
            TextView legal, MaterialButton logoutButton,
            TextView notificationSettings, TextView offersAndAdvertising,
            TextView otherSettings, TextView paymentMethods,
            TextView personalData, MaterialButton registerButton,
            TextView registerText, NestedScrollView scrollView,
            RoundLinearLayout section1, RoundLinearLayout section2,
            TextView shareTf2SearchHistory, Space space, Space space2,
            TextView ticketPurchaseSettings, SbbToolbar toolbar,
            LinearLayout versionName, TextView versionNameText) {
        this.rootView = rootView;
        this.barrier = barrier;
        this.contentLayout = contentLayout;
        this.cotravellers = cotravellers;
        this.developerSettings = developerSettings;
        this.ghettoBoxesLayout = ghettoBoxesLayout;
        this.header = header;
        this.helpAndFeedback = helpAndFeedback;
        this.legal = legal;
        this.logoutButton = logoutButton;
        this.notificationSettings = notificationSettings;
        this.offersAndAdvertising = offersAndAdvertising;
        this.otherSettings = otherSettings;
        this.paymentMethods = paymentMethods;
        this.personalData = personalData;
        this.registerButton = registerButton;
        this.registerText = registerText;
        this.scrollView = scrollView;
        this.section1 = section1;
        this.section2 = section2;
        this.shareTf2SearchHistory = shareTf2SearchHistory;
        this.space = space;
        this.space2 = space2;
        this.ticketPurchaseSettings = ticketPurchaseSettings;
        this.toolbar = toolbar;
        this.versionName = versionName;
        this.versionNameText = versionNameText;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ProfileSettingsBinding3 bind(View rootView) {
        // Leaving the block means the view with the current id was not found.
        int id;
        missingId: {
            // R here is the imported ch.ubique.sbb.lib.R, so this unqualified id and the toolbar
            // id further down resolve in that library's resource class, while the others are
            // written with full package names. Changing the import changes which ids these two
            // lines use.
            id = R.id.barrier;
            Barrier barrier = ViewBindings.findChildViewById(rootView, id);
            if (barrier == null) {
                break missingId;
            }

            // The content frame uses the platform android.R.id.content id; findChildViewById
            // searches only below the root, so the root itself cannot be this view.
            id = android.R.id.content;
            FrameLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = ch.sbb.mobile.android.vnext.R.id.cotravellers;
            TextView cotravellers = ViewBindings.findChildViewById(rootView, id);
            if (cotravellers == null) {
                break missingId;
            }

            id = ch.sbb.mobile.android.vnext.R.id.developerSettings;
            TextView developerSettings = ViewBindings.findChildViewById(rootView, id);
            if (developerSettings == null) {
                break missingId;
            }

            id = ch.sbb.mobile.android.vnext.R.id.ghettoBoxesLayout;
            LinearLayout ghettoBoxesLayout = ViewBindings.findChildViewById(rootView, id);
            if (ghettoBoxesLayout == null) {
                break missingId;
            }

            // Same ProfileHeaderView type and R.id.header id as in the profile binding, so both
            // screens expect the header under that id.
            id = ch.sbb.mobile.android.vnext.R.id.header;
            ProfileHeaderView header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }

            id = ch.sbb.mobile.android.vnext.R.id.helpAndFeedback;
            TextView helpAndFeedback = ViewBindings.findChildViewById(rootView, id);
            if (helpAndFeedback == null) {
                break missingId;
            }

            id = ch.sbb.mobile.android.vnext.R.id.legal;
            TextView legal = ViewBindings.findChildViewById(rootView, id);
            if (legal == null) {
                break missingId;
            }

            // The logout and register buttons are both required, so the layout must contain both.
            // The lookup checks only whether a view is in the hierarchy, not whether it is
            // visible.
            id = ch.sbb.mobile.android.vnext.R.id.logoutButton;
            MaterialButton logoutButton = ViewBindings.findChildViewById(rootView, id);
            if (logoutButton == null) {
                break missingId;
            }

            id = ch.sbb.mobile.android.vnext.R.id.notificationSettings;
            TextView notificationSettings = ViewBindings.findChildViewById(rootView, id);
            if (notificationSettings == null) {
                break missingId;
            }

            id = ch.sbb.mobile.android.vnext.R.id.offersAndAdvertising;
            TextView offersAndAdvertising = ViewBindings.findChildViewById(rootView, id);
            if (offersAndAdvertising == null) {
                break missingId;
            }

            id = ch.sbb.mobile.android.vnext.R.id.otherSettings;
            TextView otherSettings = ViewBindings.findChildViewById(rootView, id);
            if (otherSettings == null) {
                break missingId;
            }

            id = ch.sbb.mobile.android.vnext.R.id.paymentMethods;
            TextView paymentMethods = ViewBindings.findChildViewById(rootView, id);
            if (paymentMethods == null) {
                break missingId;
            }

            id = ch.sbb.mobile.android.vnext.R.id.personalData;
            TextView personalData = ViewBindings.findChildViewById(rootView, id);
            if (personalData == null) {
                break missingId;
            }

            id = ch.sbb.mobile.android.vnext.R.id.registerButton;
            MaterialButton registerButton = ViewBindings.findChildViewById(rootView, id);
            if (registerButton == null) {
                break missingId;
            }

            id = ch.sbb.mobile.android.vnext.R.id.registerText;
            TextView registerText = ViewBindings.findChildViewById(rootView, id);
            if (registerText == null) {
                break missingId;
            }

            // Like the error screen, this takes its scroll view id from ch.sbb.spc.R. Only three
            // ids in this method come from outside the vnext and platform classes: this one,
            // barrier and toolbar.
            id = ch.sbb.spc.R.id.scrollView;
            NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            // section1 and section2 must be RoundLinearLayouts. A plain LinearLayout at these ids
            // would come back from the generic lookup as the wrong type and fail with
            // ClassCastException at the assignment.
            id = ch.sbb.mobile.android.vnext.R.id.section1;
            RoundLinearLayout section1 = ViewBindings.findChildViewById(rootView, id);
            if (section1 == null) {
                break missingId;
            }

            id = ch.sbb.mobile.android.vnext.R.id.section2;
            RoundLinearLayout section2 = ViewBindings.findChildViewById(rootView, id);
            if (section2 == null) {
                break missingId;
            }

            id = ch.sbb.mobile.android.vnext.R.id.shareTf2SearchHistory;
            TextView shareTf2SearchHistory = ViewBindings.findChildViewById(rootView, id);
            if (shareTf2SearchHistory == null) {
                break missingId;
            }

            // space and space2 use the same vnext ids as the Space views in the profile binding.
            id = ch.sbb.mobile.android.vnext.R.id.space;
            Space space = ViewBindings.findChildViewById(rootView, id);
            if (space == null) {
                break missingId;
            }

            id = ch.sbb.mobile.android.vnext.R.id.space2;
            Space space2 = ViewBindings.findChildViewById(rootView, id);
            if (space2 == null) {
                break missingId;
            }

            id = ch.sbb.mobile.android.vnext.R.id.ticketPurchaseSettings;
            TextView ticketPurchaseSettings = ViewBindings.findChildViewById(rootView, id);
            if (ticketPurchaseSettings == null) {
                break missingId;
            }

            // Unqualified R again, meaning ch.ubique.sbb.lib.R, so a vnext id with the same name
            // would not be picked up here.
            id = R.id.toolbar;
            SbbToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // versionName is checked before versionNameText, so a layout missing both reports
            // versionName.
            id = ch.sbb.mobile.android.vnext.R.id.versionName;
            LinearLayout versionName = ViewBindings.findChildViewById(rootView, id);
            if (versionName == null) {
                break missingId;
            }

            id = ch.sbb.mobile.android.vnext.R.id.versionNameText;
            TextView versionNameText = ViewBindings.findChildViewById(rootView, id);
            if (versionNameText == null) {
                break missingId;
            }

            // The root and all 26 views are passed by position. Many of the arguments share the
            // TextView type, so reordering either this call or the constructor parameters would
            // still compile but silently swap fields.
            return new ProfileSettingsBinding3((ConstraintLayout) rootView, barrier, contentLayout,
                    cotravellers, developerSettings, ghettoBoxesLayout, header, helpAndFeedback,
                    legal, logoutButton, notificationSettings, offersAndAdvertising, otherSettings,
                    paymentMethods, personalData, registerButton, registerText, scrollView,
                    section1, section2, shareTf2SearchHistory, space, space2, ticketPurchaseSettings,
                    toolbar, versionName, versionNameText);
        }
        // For example, if every view through personalData exists but registerButton does not, id
        // holds the registerButton id and the message names that resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
