/*
 * Binds the personal data form. bind finds eight views under an inflated FrameLayout root: a terms
 * button and checkbox, four text inputs, a scroll view and the payment method button. It puts them
 * into final fields, or throws naming the first missing id. Several fields have names that differ
 * from their resource ids, which matters when reading the error message.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.checkbox.SbbCheckbox;
import ch.sbb.mobile.android.vnext.uicomponents.views.input.SbbTextInputLayout;

import com.google.android.material.button.MaterialButton;

public final class PersonalDataFormBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView agbButton;

  @NonNull
  public final SbbCheckbox agbCheckbox;

  /**
   * Bound from R.id.birthdateTextInput, not from an id named birthdateInput.
   */
  @NonNull
  public final SbbTextInputLayout birthdateInput;

  @NonNull
  public final SbbTextInputLayout emailInput;

  @NonNull
  public final SbbTextInputLayout firstNameInput;

  @NonNull
  public final SbbTextInputLayout lastNameInput;

  /**
   * Bound from R.id.scrollview, with a lower-case v. It is a child of the root, not the root
   * itself.
   */
  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final MaterialButton selectPaymentMethodButton;

  private PersonalDataFormBinding(@NonNull FrameLayout rootView, @NonNull TextView agbButton,
      @NonNull SbbCheckbox agbCheckbox, @NonNull SbbTextInputLayout birthdateInput,
      @NonNull SbbTextInputLayout emailInput, @NonNull SbbTextInputLayout firstNameInput,
      @NonNull SbbTextInputLayout lastNameInput, @NonNull NestedScrollView scrollView,
      @NonNull MaterialButton selectPaymentMethodButton) {
    this.rootView = rootView;
    this.agbButton = agbButton;
    this.agbCheckbox = agbCheckbox;
    this.birthdateInput = birthdateInput;
    this.emailInput = emailInput;
    this.firstNameInput = firstNameInput;
    this.lastNameInput = lastNameInput;
    this.scrollView = scrollView;
    this.selectPaymentMethodButton = selectPaymentMethodButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PersonalDataFormBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.agbButton;
      TextView agbButton = ViewBindings.findChildViewById(rootView, id);
      if (agbButton == null) {
        break missingId;
      }

      id = R.id.agbCheckbox;
      SbbCheckbox agbCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (agbCheckbox == null) {
        break missingId;
      }

      // A missing birthdate view is reported under the id name birthdateTextInput, not under the
      // field name birthdateInput.
      id = R.id.birthdateTextInput;
      SbbTextInputLayout birthdateInput = ViewBindings.findChildViewById(rootView, id);
      if (birthdateInput == null) {
        break missingId;
      }

      // The ids emailTextInput, firstNameTextInput and lastNameTextInput back the fields
      // emailInput, firstNameInput and lastNameInput, and error messages use the id names.
      id = R.id.emailTextInput;
      SbbTextInputLayout emailInput = ViewBindings.findChildViewById(rootView, id);
      if (emailInput == null) {
        break missingId;
      }

      id = R.id.firstNameTextInput;
      SbbTextInputLayout firstNameInput = ViewBindings.findChildViewById(rootView, id);
      if (firstNameInput == null) {
        break missingId;
      }

      id = R.id.lastNameTextInput;
      SbbTextInputLayout lastNameInput = ViewBindings.findChildViewById(rootView, id);
      if (lastNameInput == null) {
        break missingId;
      }

      id = R.id.scrollview;
      // Typed NestedScrollView, so a view with id scrollview of another class throws
      // ClassCastException here.
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.selectPaymentMethodButton;
      MaterialButton selectPaymentMethodButton = ViewBindings.findChildViewById(rootView, id);
      if (selectPaymentMethodButton == null) {
        break missingId;
      }

      // All eight lookups have succeeded by this point. The root cast throws ClassCastException if
      // the layout's root is not a FrameLayout.
      return new PersonalDataFormBinding((FrameLayout) rootView, agbButton, agbCheckbox,
          birthdateInput, emailInput, firstNameInput, lastNameInput, scrollView,
          selectPaymentMethodButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
