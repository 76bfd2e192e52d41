/*
 * Binds the views of a travel card type choice screen: a radio group with four options, a header,
 * help text, a scroll view, an offers button, two spaces and a toolbar. bind looks up every view
 * under an already inflated root. It either returns a binding that holds all of them or throws,
 * naming the first missing id, so it never returns a partial binding.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbToolbar;
import ch.sbb.mobile.android.vnext.uicomponents.views.SolvaTixHeaderView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.radiobutton.MaterialRadioButton;

/**
 * Holds typed references to the views of a layout whose root is a ConstraintLayout; every field is
 * non-null once bind succeeds.
 */
public final class ChooseDefaultTravelCardTypeBinding implements ViewBinding {
  /**
   * This is the root passed to bind and returned by getRoot; it is private, so getRoot is the only
   * way to reach it.
   */
  private final ConstraintLayout rootView;

  /**
   * The field and id names differ. This field is bound from chooseTravelCardTypeGroup, and the
   * radio fields from radioButtonGA1, radioButtonGA2, radioButtonHalfFare and
   * radioButtonNoTravelCard, so searching for a field name will not find its layout id.
   */
  public final RadioGroup travelCardTypeGroup;

  public final FrameLayout contentLayout;

  /**
   * Typed as SolvaTixHeaderView, so the layout's header view must be that class or a subclass for
   * the assignment in bind to hold.
   */
  public final SolvaTixHeaderView header;

  public final TextView helpText;

  public final MaterialRadioButton radioGa1;

  public final MaterialRadioButton radioGa2;

  public final MaterialRadioButton radioHalfFare;

  public final MaterialRadioButton radioNoTravelCard;

  public final NestedScrollView scrollView;

  /**
   * Bound from the id seeOffers, not seeOffersButton.
   */
  public final MaterialButton seeOffersButton;

  /**
   * spaceTop and spaceBottom come from the ids space and space2; nothing checks the words Top and
   * Bottom against where these spaces sit in the layout.
   */
  public final Space spaceTop;

  public final Space spaceBottom;

  public final SbbToolbar toolbar;

  /**
   * Private and called only from bind after every lookup has succeeded, so no field is ever null.
   */
  private ChooseDefaultTravelCardTypeBinding(ConstraintLayout rootView,
      RadioGroup travelCardTypeGroup, FrameLayout contentLayout,
      SolvaTixHeaderView header, TextView helpText,
      MaterialRadioButton radioGa1, MaterialRadioButton radioGa2,
      MaterialRadioButton radioHalfFare, MaterialRadioButton radioNoTravelCard,
      NestedScrollView scrollView, MaterialButton seeOffersButton,
      Space spaceTop, Space spaceBottom, SbbToolbar toolbar) {
    this.rootView = rootView;
    this.travelCardTypeGroup = travelCardTypeGroup;
    this.contentLayout = contentLayout;
    this.header = header;
    this.helpText = helpText;
    this.radioGa1 = radioGa1;
    this.radioGa2 = radioGa2;
    this.radioHalfFare = radioHalfFare;
    this.radioNoTravelCard = radioNoTravelCard;
    this.scrollView = scrollView;
    this.seeOffersButton = seeOffersButton;
    this.spaceTop = spaceTop;
    this.spaceBottom = spaceBottom;
    this.toolbar = toolbar;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Throws NullPointerException naming the first id not found under rootView, and
   * ClassCastException if rootView is not a ConstraintLayout.
   */
  public static ChooseDefaultTravelCardTypeBinding bind(View rootView) {
    // Each lookup stores its id first so a missing view can be reported by name.
    int id;
    // Any failed lookup breaks out of this block with id still holding the missing view's id; only
    // a complete set of views reaches the return.
    missingId: {
      // The lookups run in this fixed order, so when several views are missing the first one here
      // is the one reported.
      id = R.id.chooseTravelCardTypeGroup;
      // The lookup searches the root's descendants but not the root itself, so none of these ids
      // may sit on the root element.
      RadioGroup travelCardTypeGroup = ViewBindings.findChildViewById(rootView, id);
      if (travelCardTypeGroup == null) {
        break missingId;
      }

      // The framework's content id is looked up under rootView like the others, so the layout must
      // declare a FrameLayout with that id inside this root.
      id = android.R.id.content;
      FrameLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.header;
      SolvaTixHeaderView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.helpText;
      TextView helpText = ViewBindings.findChildViewById(rootView, id);
      if (helpText == null) {
        break missingId;
      }

      id = R.id.radioButtonGA1;
      MaterialRadioButton radioGa1 = ViewBindings.findChildViewById(rootView, id);
      if (radioGa1 == null) {
        break missingId;
      }

      id = R.id.radioButtonGA2;
      MaterialRadioButton radioGa2 = ViewBindings.findChildViewById(rootView, id);
      if (radioGa2 == null) {
        break missingId;
      }

      id = R.id.radioButtonHalfFare;
      MaterialRadioButton radioHalfFare = ViewBindings.findChildViewById(rootView, id);
      if (radioHalfFare == null) {
        break missingId;
      }

      id = R.id.radioButtonNoTravelCard;
      MaterialRadioButton radioNoTravelCard = ViewBindings.findChildViewById(rootView, id);
      if (radioNoTravelCard == null) {
        break missingId;
      }

      // The scroll view's id comes from the ch.sbb.spc resource class, not the app's own R.
      id = ch.sbb.spc.R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.seeOffers;
      MaterialButton seeOffersButton = ViewBindings.findChildViewById(rootView, id);
      if (seeOffersButton == null) {
        break missingId;
      }

      id = R.id.space;
      Space spaceTop = ViewBindings.findChildViewById(rootView, id);
      if (spaceTop == null) {
        break missingId;
      }

      id = R.id.space2;
      Space spaceBottom = ViewBindings.findChildViewById(rootView, id);
      if (spaceBottom == null) {
        break missingId;
      }

      // The toolbar id is taken from the ch.ubique.sbb.lib resource class.
      id = ch.ubique.sbb.lib.R.id.toolbar;
      SbbToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a ConstraintLayout.
      return new ChooseDefaultTravelCardTypeBinding((ConstraintLayout) rootView, travelCardTypeGroup,
          contentLayout, header, helpText, radioGa1, radioGa2, radioHalfFare, radioNoTravelCard,
          scrollView, seeOffersButton, spaceTop, spaceBottom, toolbar);
    }
    // getResourceName throws Resources.NotFoundException if the id is unknown to these resources,
    // replacing the NullPointerException below.
    String missingId = rootView.getResources().getResourceName(id);
    // The message joins the fixed prefix with the full resource name; a missing helpText, for
    // example, gives a message ending in :id/helpText.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
