/*
 * Binds a card layout rooted in a CardView. The card holds custom front and back card views, name
 * and birthday texts, a header background, an animated logo, two title texts, a
 * WrapContentHeightViewPager and a LinearLayout of dots. bind checks eleven child ids in order and
 * casts the root to CardView partway through. It returns a binding only if every id is found;
 * otherwise it throws naming the first missing id. inflate creates the view tree from the layout
 * and always delegates to bind.
 */
package app.bindings.spc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.spc.R;
import ch.sbb.spc.CalsaRaAnimatedLogoView;
import ch.sbb.spc.CalsaRaMobileCardBackView;
import ch.sbb.spc.CalsaRaMobileCardFrontView;
import ch.sbb.spc.WrapContentHeightViewPager;

public final class CalsaraCardViewBinding implements ViewBinding {
    @NonNull private final CardView root;

    /**
     * Typed as CalsaRaMobileCardBackView, so the view under the back id must be that class for the
     * assignment to succeed.
     */
    @NonNull public final CalsaRaMobileCardBackView back;

    @NonNull public final TextView birthdayGender;

    /**
     * The same CardView as root, exposed under a second name.
     */
    @NonNull public final CardView cardRoot;

    @NonNull public final TextView firstname;

    @NonNull public final CalsaRaMobileCardFrontView front;

    @NonNull public final View headerBackground;

    @NonNull public final TextView lastname;

    /**
     * The dots live in a LinearLayout read from the llDots id; the field name does not match the
     * id.
     */
    @NonNull public final LinearLayout dots;

    @NonNull public final CalsaRaAnimatedLogoView calsaraLogo;

    @NonNull public final TextView calsaraTitle;

    @NonNull public final TextView calsaraTitle2;

    @NonNull public final WrapContentHeightViewPager viewPager;

    private CalsaraCardViewBinding(
            @NonNull CardView root,
            @NonNull CalsaRaMobileCardBackView back,
            @NonNull TextView birthdayGender,
            @NonNull CardView cardRoot,
            @NonNull TextView firstname,
            @NonNull CalsaRaMobileCardFrontView front,
            @NonNull View headerBackground,
            @NonNull TextView lastname,
            @NonNull LinearLayout dots,
            @NonNull CalsaRaAnimatedLogoView calsaraLogo,
            @NonNull TextView calsaraTitle,
            @NonNull TextView calsaraTitle2,
            @NonNull WrapContentHeightViewPager viewPager) {
        this.root = root;
        this.back = back;
        this.birthdayGender = birthdayGender;
        this.cardRoot = cardRoot;
        this.firstname = firstname;
        this.front = front;
        this.headerBackground = headerBackground;
        this.lastname = lastname;
        this.dots = dots;
        this.calsaraLogo = calsaraLogo;
        this.calsaraTitle = calsaraTitle;
        this.calsaraTitle2 = calsaraTitle2;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return root;
    }

    @NonNull
    public static CalsaraCardViewBinding bind(@NonNull View rootView) {
        int id;
        // On each null lookup the break leaves id at the failing constant, which the code after
        // the block converts to a resource name for the message.
        missingId: {
            id = R.id.back;
            CalsaRaMobileCardBackView back = ViewBindings.findChildViewById(rootView, id);
            if (back == null) {
                break missingId;
            }

            id = R.id.birthdayGender;
            TextView birthdayGender = ViewBindings.findChildViewById(rootView, id);
            if (birthdayGender == null) {
                break missingId;
            }

            // cardRoot is the root itself, taken by cast because child lookup does not match the
            // root. Since it follows two lookups, a root of another type throws ClassCastException
            // only if back and birthdayGender were found.
            CardView cardRoot = (CardView) rootView;

            id = R.id.firstname;
            TextView firstname = ViewBindings.findChildViewById(rootView, id);
            if (firstname == null) {
                break missingId;
            }

            id = R.id.front;
            CalsaRaMobileCardFrontView front = ViewBindings.findChildViewById(rootView, id);
            if (front == null) {
                break missingId;
            }

            // Field headerBackground reads header_background_view, and several later fields
            // likewise differ from their ids, so trace by id constant.
            id = R.id.header_background_view;
            View headerBackground = ViewBindings.findChildViewById(rootView, id);
            if (headerBackground == null) {
                break missingId;
            }

            id = R.id.lastname;
            TextView lastname = ViewBindings.findChildViewById(rootView, id);
            if (lastname == null) {
                break missingId;
            }

            id = R.id.llDots;
            LinearLayout dots = ViewBindings.findChildViewById(rootView, id);
            if (dots == null) {
                break missingId;
            }

            // Typed as CalsaRaAnimatedLogoView; a different view class under calsara_logo_view
            // would fail the assignment instead of returning null.
            id = R.id.calsara_logo_view;
            CalsaRaAnimatedLogoView calsaraLogo = ViewBindings.findChildViewById(rootView, id);
            if (calsaraLogo == null) {
                break missingId;
            }

            id = R.id.calsara_title;
            TextView calsaraTitle = ViewBindings.findChildViewById(rootView, id);
            if (calsaraTitle == null) {
                break missingId;
            }

            id = R.id.calsara_title_2;
            TextView calsaraTitle2 = ViewBindings.findChildViewById(rootView, id);
            if (calsaraTitle2 == null) {
                break missingId;
            }

            // The pager is a WrapContentHeightViewPager found under swisspassmobile_viewPager; it
            // is the last lookup, so it is reported only when all earlier ids exist.
            id = R.id.swisspassmobile_viewPager;
            WrapContentHeightViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            // rootView is cast again for root, so root and cardRoot are the same CardView.
            return new CalsaraCardViewBinding((CardView) rootView, back, birthdayGender, cardRoot, firstname, front, headerBackground, lastname, dots, calsaraLogo, calsaraTitle, calsaraTitle2, viewPager);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static CalsaraCardViewBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used for layout parameters only; attaching happens below and needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.swisspassmobile_card_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
