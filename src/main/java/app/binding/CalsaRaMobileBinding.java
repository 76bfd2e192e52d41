/*
 * Gives typed access to the child views of a ConstraintLayout screen: a toolbar, profile header,
 * scroll view and content frame, loading and error views, two external links, two buttons, a
 * switch, a refresh ImageButton, a gradient progress bar, a rounded container, three text views
 * and two spacers. bind() is the only factory; it looks up each child by id in a fixed order and
 * hands them to the private constructor, so once it returns every public field is non-null. There
 * is no inflate method here, so callers inflate the layout themselves and pass its root in.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.common.views.ErrorView;
import ch.sbb.mobile.android.vnext.common.views.profile.ProfileHeaderView;
import ch.sbb.mobile.android.vnext.uicomponents.views.ExternalLinkView;
import ch.sbb.mobile.android.vnext.uicomponents.views.GradientProgressBar;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbLoadingView;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbSwitch;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbToolbar;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundConstraintLayout;

import com.google.android.material.button.MaterialButton;

/**
 * Holds the twenty views of the CalsaRa mobile screen; every one is required, so a layout
 * variant missing any of them makes bind() throw.
 */
public final class CalsaRaMobileBinding implements ViewBinding {
    /**
     * The root is not looked up by id; it is the view passed to bind(), cast to ConstraintLayout,
     * and returned as is by getRoot().
     */
    private final ConstraintLayout rootView;

    public final ExternalLinkView changeLoginDataLink;

    public final ExternalLinkView changeCalsaraDataLink;

    public final FrameLayout content;

    public final NestedScrollView contentScrollView;

    public final MaterialButton deactivateCalsaraMobile;

    public final ErrorView fullscreenErrorView;

    public final ProfileHeaderView header;

    public final SbbLoadingView loadingView;

    public final TextView personalDataTextView;

    public final MaterialButton showCalsaRaMobileActionButton;

    public final RoundConstraintLayout showCalsaRaMobileContainer;

    public final TextView showCalsaRaMobileError;

    public final GradientProgressBar showCalsaRaMobileLoadingIndicator;

    public final ImageButton showCalsaRaMobileRefreshButton;

    public final SbbSwitch showCalsaRaMobileSwitch;

    public final TextView showCalsaRaMobileTitle;

    /**
     * Both Space fields are looked up like any other view, so taking a spacer out of the layout
     * makes bind() throw even though the spacer draws nothing.
     */
    public final Space space;

    public final Space space2;

    public final SbbToolbar toolbar;

    /**
     * Parameter order must match the call at the end of bind(). Several parameters share a type
     * (two ExternalLinkViews, two MaterialButtons, three TextViews, two Spaces), so swapping two
     * of them would still compile but would wire the wrong layout view to a field.
     */
    private CalsaRaMobileBinding(ConstraintLayout constraintLayout,
            ExternalLinkView externalLinkView, ExternalLinkView externalLinkView2,
            FrameLayout frameLayout, NestedScrollView nestedScrollView,
            MaterialButton materialButton, ErrorView errorView, ProfileHeaderView profileHeaderView,
            SbbLoadingView sbbLoadingView, TextView textView, MaterialButton materialButton2,
            RoundConstraintLayout roundConstraintLayout, TextView textView2,
            GradientProgressBar gradientProgressBar, ImageButton imageButton, SbbSwitch sbbSwitch,
            TextView textView3, Space space, Space space2, SbbToolbar sbbToolbar) {
        this.rootView = constraintLayout;
        this.changeLoginDataLink = externalLinkView;
        this.changeCalsaraDataLink = externalLinkView2;
        this.content = frameLayout;
        this.contentScrollView = nestedScrollView;
        this.deactivateCalsaraMobile = materialButton;
        this.fullscreenErrorView = errorView;
        this.header = profileHeaderView;
        this.loadingView = sbbLoadingView;
        this.personalDataTextView = textView;
        this.showCalsaRaMobileActionButton = materialButton2;
        this.showCalsaRaMobileContainer = roundConstraintLayout;
        this.showCalsaRaMobileError = textView2;
        this.showCalsaRaMobileLoadingIndicator = gradientProgressBar;
        this.showCalsaRaMobileRefreshButton = imageButton;
        this.showCalsaRaMobileSwitch = sbbSwitch;
        this.showCalsaRaMobileTitle = textView3;
        this.space = space;
        this.space2 = space2;
        this.toolbar = sbbToolbar;
    }

    /**
     * Narrows the interface's View return type to ConstraintLayout, so callers get the concrete
     * root without a cast.
     */
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Each step stores its id before searching, so a break leaves id naming the first missing view
     * and the throw after the block reports that view; later ids are never checked. For example,
     * if only header is absent, the first seven lookups succeed, id holds R.id.header, and the
     * message ends with that id's resource name.
     */
    public static CalsaRaMobileBinding bind(View rootView) {
        // Declared outside the labeled block so the throw below can still read it after a break.
        int id;
        missing_id: {
            id = R.id.changeLoginDataLink;
            ExternalLinkView changeLoginDataLink = ViewBindings.findChildViewById(rootView, id);
            if (changeLoginDataLink == null) {
                break missing_id;
            }

            id = R.id.changeCalsaraDataLink;
            ExternalLinkView changeCalsaraDataLink = ViewBindings.findChildViewById(rootView, id);
            if (changeCalsaraDataLink == null) {
                break missing_id;
            }

            // The platform's content id is searched for only inside rootView, so this finds this
            // layout's own FrameLayout with that id, not the window's content frame; it is
            // required like every other child.
            id = android.R.id.content;
            FrameLayout content = ViewBindings.findChildViewById(rootView, id);
            if (content == null) {
                break missing_id;
            }

            id = R.id.contentScrollView;
            NestedScrollView contentScrollView = ViewBindings.findChildViewById(rootView, id);
            if (contentScrollView == null) {
                break missing_id;
            }

            id = R.id.deactivateCalsaraMobile;
            MaterialButton deactivateCalsaraMobile = ViewBindings.findChildViewById(rootView, id);
            if (deactivateCalsaraMobile == null) {
                break missing_id;
            }

            id = R.id.fullscreenErrorView;
            ErrorView fullscreenErrorView = ViewBindings.findChildViewById(rootView, id);
            if (fullscreenErrorView == null) {
                break missing_id;
            }

            id = R.id.header;
            ProfileHeaderView header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missing_id;
            }

            id = R.id.loadingView;
            SbbLoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
            if (loadingView == null) {
                break missing_id;
            }

            id = R.id.personalDataTextView;
            TextView personalDataTextView = ViewBindings.findChildViewById(rootView, id);
            if (personalDataTextView == null) {
                break missing_id;
            }

            id = R.id.showCalsaRaMobileActionButton;
            MaterialButton showCalsaRaMobileActionButton = ViewBindings.findChildViewById(rootView, id);
            if (showCalsaRaMobileActionButton == null) {
                break missing_id;
            }

            id = R.id.showCalsaRaMobileContainer;
            RoundConstraintLayout showCalsaRaMobileContainer = ViewBindings.findChildViewById(rootView, id);
            if (showCalsaRaMobileContainer == null) {
                break missing_id;
            }

            id = R.id.showCalsaRaMobileError;
            TextView showCalsaRaMobileError = ViewBindings.findChildViewById(rootView, id);
            if (showCalsaRaMobileError == null) {
                break missing_id;
            }

            id = R.id.showCalsaRaMobileLoadingIndicator;
            GradientProgressBar showCalsaRaMobileLoadingIndicator = ViewBindings.findChildViewById(rootView, id);
            if (showCalsaRaMobileLoadingIndicator == null) {
                break missing_id;
            }

            id = R.id.showCalsaRaMobileRefreshButton;
            ImageButton showCalsaRaMobileRefreshButton = ViewBindings.findChildViewById(rootView, id);
            if (showCalsaRaMobileRefreshButton == null) {
                break missing_id;
            }

            id = R.id.showCalsaRaMobileSwitch;
            SbbSwitch showCalsaRaMobileSwitch = ViewBindings.findChildViewById(rootView, id);
            if (showCalsaRaMobileSwitch == null) {
                break missing_id;
            }

            id = R.id.showCalsaRaMobileTitle;
            TextView showCalsaRaMobileTitle = ViewBindings.findChildViewById(rootView, id);
            if (showCalsaRaMobileTitle == null) {
                break missing_id;
            }

            id = R.id.space;
            Space space = ViewBindings.findChildViewById(rootView, id);
            if (space == null) {
                break missing_id;
            }

            id = R.id.space2;
            Space space2 = ViewBindings.findChildViewById(rootView, id);
            if (space2 == null) {
                break missing_id;
            }

            // Unlike the other ids, this one is taken from a different R class than the app's own,
            // so the layout's toolbar must carry exactly that id or the lookup returns null and
            // bind() throws.
            id = ch.ubique.sbb.lib.R.id.toolbar;
            SbbToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missing_id;
            }

            // The root cast runs only after all nineteen lookups succeed, so a root that is not a
            // ConstraintLayout surfaces as ClassCastException rather than as the missing-view
            // message.
            return new CalsaRaMobileBinding((ConstraintLayout) rootView, changeLoginDataLink,
                    changeCalsaraDataLink, content, contentScrollView, deactivateCalsaraMobile,
                    fullscreenErrorView, header, loadingView, personalDataTextView,
                    showCalsaRaMobileActionButton, showCalsaRaMobileContainer,
                    showCalsaRaMobileError, showCalsaRaMobileLoadingIndicator,
                    showCalsaRaMobileRefreshButton, showCalsaRaMobileSwitch,
                    showCalsaRaMobileTitle, space, space2, toolbar);
        }

        // Reached only through a break; getResourceName turns the numeric id into a readable name
        // for the message.
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }
}
