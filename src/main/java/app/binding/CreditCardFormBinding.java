/*
 * Binds a form layout with a ConstraintLayout root to typed references for its six required views:
 * an AvailableCreditCardTypesView, three text input layouts, a rounded linear layout and an image
 * button. bind finds each one below the root in a fixed order and passes them to the private
 * constructor in one call. An instance therefore either has every field set or is never created.
 * The first view not found ends the lookups and becomes an exception carrying its resource name.
 */
package app.binding;

import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.common.views.AvailableCreditCardTypesView;
import ch.sbb.mobile.android.vnext.uicomponents.views.input.SbbTextInputLayout;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundLinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CreditCardFormBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AvailableCreditCardTypesView availableCreditCards;

  @NonNull
  public final SbbTextInputLayout creditCardCvvInputField;

  @NonNull
  public final RoundLinearLayout creditCardInputFields;

  @NonNull
  public final SbbTextInputLayout creditCardNumberInputField;

  @NonNull
  public final SbbTextInputLayout creditCardValidityDateInputField;

  @NonNull
  public final ImageButton cvvInfoButton;

  private CreditCardFormBinding(@NonNull ConstraintLayout rootView,
      @NonNull AvailableCreditCardTypesView availableCreditCards,
      @NonNull SbbTextInputLayout creditCardCvvInputField,
      @NonNull RoundLinearLayout creditCardInputFields,
      @NonNull SbbTextInputLayout creditCardNumberInputField,
      @NonNull SbbTextInputLayout creditCardValidityDateInputField,
      @NonNull ImageButton cvvInfoButton) {
    this.rootView = rootView;
    this.availableCreditCards = availableCreditCards;
    this.creditCardCvvInputField = creditCardCvvInputField;
    this.creditCardInputFields = creditCardInputFields;
    this.creditCardNumberInputField = creditCardNumberInputField;
    this.creditCardValidityDateInputField = creditCardValidityDateInputField;
    this.cvvInfoButton = cvvInfoButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreditCardFormBinding bind(@NonNull View rootView) {
    // Tracks the id being searched, so the throw below can name the exact view that was absent.
    int id;
    missingId: {
      id = R.id.availableCreditCards;
      AvailableCreditCardTypesView availableCreditCards = ViewBindings.findChildViewById(rootView, id);
      if (availableCreditCards == null) {
        break missingId;
      }

      // The resource id spells CVV in capitals, and the view it finds goes into
      // creditCardCvvInputField.
      id = R.id.creditCardCVVInputField;
      SbbTextInputLayout creditCardCvvInputField = ViewBindings.findChildViewById(rootView, id);
      if (creditCardCvvInputField == null) {
        break missingId;
      }

      id = R.id.creditCardInputFields;
      RoundLinearLayout creditCardInputFields = ViewBindings.findChildViewById(rootView, id);
      if (creditCardInputFields == null) {
        break missingId;
      }

      id = R.id.creditCardNumberInputField;
      SbbTextInputLayout creditCardNumberInputField = ViewBindings.findChildViewById(rootView, id);
      if (creditCardNumberInputField == null) {
        break missingId;
      }

      id = R.id.creditCardValidityDateInputField;
      SbbTextInputLayout creditCardValidityDateInputField = ViewBindings.findChildViewById(rootView, id);
      if (creditCardValidityDateInputField == null) {
        break missingId;
      }

      id = R.id.cvvInfoButton;
      ImageButton cvvInfoButton = ViewBindings.findChildViewById(rootView, id);
      if (cvvInfoButton == null) {
        break missingId;
      }

      // Every lookup has succeeded by this point, but the cast still needs the root itself to be a
      // ConstraintLayout or a ClassCastException follows.
      return new CreditCardFormBinding((ConstraintLayout) rootView, availableCreditCards,
          creditCardCvvInputField, creditCardInputFields, creditCardNumberInputField,
          creditCardValidityDateInputField, cvvInfoButton);
    }
    // Reached only through a break. For example, a layout without cvvInfoButton fails on the last
    // check, and that id's name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
