/*
 * Binds item_ticket_options_product_group, exposing twenty child views and ConstraintLayout
 * helpers as final fields under a RoundConstraintLayout root. inflate inflates detached, attaches
 * when asked and calls bind. bind resolves each child by id in a fixed order and throws on the
 * first one missing, so a binding is never returned with an unset field. Two ids come from a
 * second R class and two fields are named differently from their ids, so the lookup code, not the
 * field names, decides which layout elements are bound.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.radiobutton.MaterialRadioButton;

/** Binding class for layout {@code R.layout.item_ticket_options_product_group} */
public final class TicketOptionsProductGroupBinding implements ViewBinding {
  /**
   * Holds direct references to the views of the product group item layout; every field is non-null
   * once bind() returns.
   */
  @NonNull private final RoundConstraintLayout rootView;

  /**
   * The field order matches the constructor's parameter order, and bind passes its locals in that
   * same order, so adding a view means changing all three together.
   */
  @NonNull public final MaterialButton chooseOffers;

  @NonNull public final ConstraintLayout chooseOffersContainer;

  @NonNull public final TextView currency;

  @NonNull public final TextView errorline;

  @NonNull public final ImageButton info;

  @NonNull public final TextView mainline;

  @NonNull public final MaterialButton manageFareNetworks;

  /**
   * Typed as LinearLayout, so ViewGroup methods such as addView and removeAllViews are available
   * on it through the binding without a cast.
   */
  @NonNull public final LinearLayout optionsContainer;

  @NonNull public final TextView price;

  /**
   * This is a ConstraintLayout Group: setting its visibility applies to every view it references,
   * so priceGroup, selectGroup and warningGroup each switch a set of views at once.
   */
  @NonNull public final Group priceGroup;

  @NonNull public final Group selectGroup;

  /**
   * A Space draws nothing and only reserves room in the layout.
   */
  @NonNull public final Space priceSpace;

  @NonNull public final Space selectSpace;

  @NonNull public final TextView title;

  /**
   * A Barrier sits at the edge of the views it references and moves when they resize.
   */
  @NonNull public final Barrier titleBarrier;

  @NonNull public final MaterialRadioButton titleRadioButton;

  @NonNull public final LinearLayout travelersContainer;

  @NonNull public final TextView warning;

  @NonNull public final Group warningGroup;

  @NonNull public final ImageView warningIcon;

  /**
   * Private; bind is the only caller, and every argument has passed its null check by then.
   */
  private TicketOptionsProductGroupBinding(
      @NonNull final RoundConstraintLayout rootView,
      @NonNull final MaterialButton chooseOffers,
      @NonNull final ConstraintLayout chooseOffersContainer,
      @NonNull final TextView currency,
      @NonNull final TextView errorline,
      @NonNull final ImageButton info,
      @NonNull final TextView mainline,
      @NonNull final MaterialButton manageFareNetworks,
      @NonNull final LinearLayout optionsContainer,
      @NonNull final TextView price,
      @NonNull final Group priceGroup,
      @NonNull final Group selectGroup,
      @NonNull final Space priceSpace,
      @NonNull final Space selectSpace,
      @NonNull final TextView title,
      @NonNull final Barrier titleBarrier,
      @NonNull final MaterialRadioButton titleRadioButton,
      @NonNull final LinearLayout travelersContainer,
      @NonNull final TextView warning,
      @NonNull final Group warningGroup,
      @NonNull final ImageView warningIcon) {
    // Each field is assigned exactly once, and since all fields are final, the binding's view
    // references cannot change after construction.
    this.rootView = rootView;
    this.chooseOffers = chooseOffers;
    this.chooseOffersContainer = chooseOffersContainer;
    this.currency = currency;
    this.errorline = errorline;
    this.info = info;
    this.mainline = mainline;
    this.manageFareNetworks = manageFareNetworks;
    this.optionsContainer = optionsContainer;
    this.price = price;
    this.priceGroup = priceGroup;
    this.selectGroup = selectGroup;
    this.priceSpace = priceSpace;
    this.selectSpace = selectSpace;
    this.title = title;
    this.titleBarrier = titleBarrier;
    this.titleRadioButton = titleRadioButton;
    this.travelersContainer = travelersContainer;
    this.warning = warning;
    this.warningGroup = warningGroup;
    this.warningIcon = warningIcon;
  }

  @Override
  @NonNull
  public RoundConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Resolves each required child by id and throws on the first one missing, naming it in the
   * message. The root must be a RoundConstraintLayout, or the cast throws ClassCastException.
   */
  @NonNull
  public static TicketOptionsProductGroupBinding bind(@NonNull final View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // For example, if currency and warning are both missing, bind stops at currency, the third
    // lookup, and never checks warning; the message names only currency.
    missingId: {
      id = R.id.chooseOffers;
      // Assigning to MaterialButton makes the generic lookup cast the view, so a different view
      // class under this id throws ClassCastException rather than breaking out.
      MaterialButton chooseOffers = ViewBindings.findChildViewById(rootView, id);
      if (chooseOffers == null) {
        break missingId;
      }

      id = R.id.chooseOffersContainer;
      // Bound as the plain ConstraintLayout class, so any ConstraintLayout subclass under this id
      // also passes the cast.
      ConstraintLayout chooseOffersContainer = ViewBindings.findChildViewById(rootView, id);
      if (chooseOffersContainer == null) {
        break missingId;
      }

      id = R.id.currency;
      TextView currency = ViewBindings.findChildViewById(rootView, id);
      if (currency == null) {
        break missingId;
      }

      id = R.id.errorline;
      TextView errorline = ViewBindings.findChildViewById(rootView, id);
      if (errorline == null) {
        break missingId;
      }

      // The ids info and title come from a different R class than the others, so they must match
      // the ids the layout actually uses.
      id = ch.sbb.spc.R.id.info;
      // A missing info view breaks out with an id from ch.sbb.spc.R, and getResourceName resolves
      // that id like any other.
      ImageButton info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      id = R.id.mainline;
      TextView mainline = ViewBindings.findChildViewById(rootView, id);
      if (mainline == null) {
        break missingId;
      }

      id = R.id.manageFareNetworks;
      MaterialButton manageFareNetworks = ViewBindings.findChildViewById(rootView, id);
      if (manageFareNetworks == null) {
        break missingId;
      }

      id = R.id.optionsContainer;
      // optionsContainer and travelersContainer share a type, so swapping their ids in the layout
      // would still bind without error, only to the other container.
      LinearLayout optionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (optionsContainer == null) {
        break missingId;
      }

      id = R.id.price;
      TextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.priceGroup;
      Group priceGroup = ViewBindings.findChildViewById(rootView, id);
      if (priceGroup == null) {
        break missingId;
      }

      id = R.id.selectGroup;
      Group selectGroup = ViewBindings.findChildViewById(rootView, id);
      if (selectGroup == null) {
        break missingId;
      }

      // The field names priceSpace and selectSpace differ from their layout ids space and space2.
      // Renaming an id must update these lookups, not the field names.
      id = R.id.space;
      Space priceSpace = ViewBindings.findChildViewById(rootView, id);
      if (priceSpace == null) {
        break missingId;
      }

      // space2 is checked right after space, so if both are missing the error names space.
      id = R.id.space2;
      Space selectSpace = ViewBindings.findChildViewById(rootView, id);
      if (selectSpace == null) {
        break missingId;
      }

      id = ch.sbb.spc.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Barrier and Group are ConstraintLayout helpers, but they have ids and are required here
      // like ordinary views.
      id = R.id.titleBarrier;
      Barrier titleBarrier = ViewBindings.findChildViewById(rootView, id);
      if (titleBarrier == null) {
        break missingId;
      }

      id = R.id.titleRadioButton;
      // MaterialRadioButton extends RadioButton, so a plain RadioButton under this id fails the
      // cast.
      MaterialRadioButton titleRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (titleRadioButton == null) {
        break missingId;
      }

      id = R.id.travelersContainer;
      LinearLayout travelersContainer = ViewBindings.findChildViewById(rootView, id);
      if (travelersContainer == null) {
        break missingId;
      }

      id = R.id.warning;
      TextView warning = ViewBindings.findChildViewById(rootView, id);
      if (warning == null) {
        break missingId;
      }

      id = R.id.warningGroup;
      Group warningGroup = ViewBindings.findChildViewById(rootView, id);
      if (warningGroup == null) {
        break missingId;
      }

      // warningIcon is the twentieth and last lookup; only a layout containing all twenty ids
      // reaches the constructor call below.
      id = R.id.warningIcon;
      ImageView warningIcon = ViewBindings.findChildViewById(rootView, id);
      if (warningIcon == null) {
        break missingId;
      }

      // The root cast runs only after all lookups succeed, so a root of the wrong type that also
      // lacks a child reports the missing child first.
      return new TicketOptionsProductGroupBinding((RoundConstraintLayout) rootView, chooseOffers,
          chooseOffersContainer, currency, errorline, info, mainline, manageFareNetworks,
          optionsContainer, price, priceGroup, selectGroup, priceSpace, selectSpace, title,
          titleBarrier, titleRadioButton, travelersContainer, warning, warningGroup, warningIcon);
    }
    // Names the first missing view in the error. An id with no resource entry makes this call
    // throw instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Inflates the layout and binds it. Passing false to inflate() keeps the layout parameters from
   * parent without attaching. If attachToParent is true, parent must not be null, or addView
   * throws NullPointerException.
   */
  @NonNull
  public static TicketOptionsProductGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_ticket_options_product_group, parent, false);
    // Attaching here rather than through inflate() keeps root as the item view, so bind() gets the
    // RoundConstraintLayout it casts to and not the parent.
    if (attachToParent) {
      // addView with no index appends root as the last child of parent.
      parent.addView(root);
    }
    return bind(root);
  }
}
