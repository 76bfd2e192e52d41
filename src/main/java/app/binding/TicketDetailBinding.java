/*
 * Binds a ticket detail screen: a ConstraintLayout root with a content container, a rounded
 * header, a title line, a subtitle, a more-options button, a refund header and its rounded
 * wrapper, a page indicator, a ViewPager2, two spacers, a toolbar and the gpid text. bind resolves
 * all thirteen children under the root in a fixed order and passes them to the private
 * constructor. The first id without a view ends the lookups with a NullPointerException that names
 * it. getRoot returns the root passed to bind.
 */
package app.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.ConnectionTitleLineView;
import ch.sbb.mobile.android.vnext.uicomponents.views.FloatingPageIndicatorView;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbToolbar;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundConstraintLayout;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundFrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TicketDetailBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    /**
     * Looked up with android.R.id.content but typed as ConstraintLayout, whereas other bindings
     * here type that id as FrameLayout; a view of another class found there fails the cast.
     */
    public final ConstraintLayout contentView;
    public final TextView gpid;
    public final RoundConstraintLayout header;
    public final TextView headerSubTitle;
    public final ConnectionTitleLineView headerTitle;
    public final ImageButton moreOptions;
    public final FloatingPageIndicatorView pageIndicator;
    public final TextView refundHeader;
    /**
     * The wrapper and refundHeader are looked up by separate ids, so both must be present for bind
     * to succeed.
     */
    public final RoundFrameLayout refundHeaderWrapper;
    /**
     * space and space2 are distinct Space views with their own ids, and both are required.
     */
    public final Space space;
    public final Space space2;
    /**
     * Its id comes from a library R class rather than this module's R.
     */
    public final SbbToolbar toolbar;
    public final ViewPager2 viewPager;

    private TicketDetailBinding(ConstraintLayout rootView,
            ConstraintLayout contentView, TextView gpid,
            RoundConstraintLayout header, TextView headerSubTitle,
            ConnectionTitleLineView headerTitle, ImageButton moreOptions,
            FloatingPageIndicatorView pageIndicator, TextView refundHeader,
            RoundFrameLayout refundHeaderWrapper, Space space,
            Space space2, SbbToolbar toolbar, ViewPager2 viewPager) {
        this.rootView = rootView;
        this.contentView = contentView;
        this.gpid = gpid;
        this.header = header;
        this.headerSubTitle = headerSubTitle;
        this.headerTitle = headerTitle;
        this.moreOptions = moreOptions;
        this.pageIndicator = pageIndicator;
        this.refundHeader = refundHeader;
        this.refundHeaderWrapper = refundHeaderWrapper;
        this.space = space;
        this.space2 = space2;
        this.toolbar = toolbar;
        this.viewPager = viewPager;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static TicketDetailBinding bind(View rootView) {
        int id;
        // A break skips the constructor call and leaves id at the lookup that failed; for example,
        // with only space2 absent, the ten lookups before it succeed and the exception names
        // space2.
        missingId: {
            id = android.R.id.content;
            // A view found with this id but of another class throws ClassCastException here rather
            // than reaching the NullPointerException below.
            ConstraintLayout contentView = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (contentView == null) break missingId;

            id = R.id.gpid;
            TextView gpid = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (gpid == null) break missingId;

            id = R.id.header;
            RoundConstraintLayout header = (RoundConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (header == null) break missingId;

            id = R.id.headerSubTitle;
            TextView headerSubTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (headerSubTitle == null) break missingId;

            id = R.id.headerTitle;
            ConnectionTitleLineView headerTitle = (ConnectionTitleLineView) ViewBindings.findChildViewById(rootView, id);
            if (headerTitle == null) break missingId;

            id = R.id.moreOptions;
            ImageButton moreOptions = (ImageButton) ViewBindings.findChildViewById(rootView, id);
            if (moreOptions == null) break missingId;

            id = R.id.pageIndicator;
            FloatingPageIndicatorView pageIndicator = (FloatingPageIndicatorView) ViewBindings.findChildViewById(rootView, id);
            if (pageIndicator == null) break missingId;

            id = R.id.refundHeader;
            TextView refundHeader = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (refundHeader == null) break missingId;

            id = R.id.refundHeaderWrapper;
            RoundFrameLayout refundHeaderWrapper = (RoundFrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (refundHeaderWrapper == null) break missingId;

            id = R.id.space;
            Space space = (Space) ViewBindings.findChildViewById(rootView, id);
            if (space == null) break missingId;

            id = R.id.space2;
            Space space2 = (Space) ViewBindings.findChildViewById(rootView, id);
            if (space2 == null) break missingId;

            id = ch.ubique.sbb.lib.R.id.toolbar;
            SbbToolbar toolbar = (SbbToolbar) ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) break missingId;

            id = R.id.viewPager;
            ViewPager2 viewPager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) break missingId;

            // The root must itself be a ConstraintLayout or this cast throws, even after all
            // thirteen children were found.
            return new TicketDetailBinding((ConstraintLayout) rootView, contentView, gpid, header,
                    headerSubTitle, headerTitle, moreOptions, pageIndicator, refundHeader,
                    refundHeaderWrapper, space, space2, toolbar, viewPager);
        }
        // getResourceName turns the numeric id into its resource name, so the message shows a
        // layout id instead of an integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
