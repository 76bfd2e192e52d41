/*
 * Binds the contact form content. bind takes an already inflated FrameLayout root and finds
 * nineteen named views by id: headers, dropdown pickers, text inputs, the attachment list and its
 * wrapper, the send button and a success view. The lookups run in a fixed order, and the first
 * missing view throws a NullPointerException naming its resource. The holder is built only when
 * all nineteen views are found, so none of its public fields is null.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.common.views.ErrorView;
import ch.sbb.mobile.android.vnext.common.views.KeyboardAwareNestedScrollView;
import ch.sbb.mobile.android.vnext.uicomponents.views.GradientProgressBar;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbDropDownPicker;
import ch.sbb.mobile.android.vnext.uicomponents.views.input.SbbTextInputLayout;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundFrameLayout;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundLinearLayout;

import com.google.android.material.button.MaterialButton;

public final class FragmentContactFormContentBinding implements ViewBinding {
  /**
   * Returned through getRoot(). Unlike the children, it is not looked up but cast from the
   * argument to bind.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RoundLinearLayout contactDetails;

  @NonNull
  public final TextView contactDetailsHeader;

  @NonNull
  public final MaterialButton contactFormAddAttachment;

  /**
   * Looked up on its own, like recyclerWrapper. bind does not check that the wrapper contains this
   * list.
   */
  @NonNull
  public final RecyclerView contactFormAttachmentsRecycler;

  @NonNull
  public final TextView contactInfoHeader;

  @NonNull
  public final SbbDropDownPicker contactReasonDropDownPicker;

  @NonNull
  public final GradientProgressBar dropDownLoadingIndicator;

  @NonNull
  public final LinearLayout dropdownOptions;

  @NonNull
  public final SbbTextInputLayout emailTextInput;

  @NonNull
  public final SbbTextInputLayout firstNameTextInput;

  @NonNull
  public final SbbTextInputLayout lastNameTextInput;

  @NonNull
  public final SbbTextInputLayout messageInput;

  @NonNull
  public final SbbTextInputLayout phoneTextInput;

  /**
   * Found by its own id. bind does not check how it relates to contactFormAttachmentsRecycler in
   * the hierarchy.
   */
  @NonNull
  public final RoundFrameLayout recyclerWrapper;

  @NonNull
  public final SbbDropDownPicker salutationDropDownPicker;

  /**
   * A descendant found by id, not the root. getRoot() still returns the FrameLayout.
   */
  @NonNull
  public final KeyboardAwareNestedScrollView scrollableContent;

  @NonNull
  public final MaterialButton sendButton;

  /**
   * Declared as ErrorView although named successView. The lookup casts to ErrorView, so the view
   * with this id must be that class or a subclass.
   */
  @NonNull
  public final ErrorView successView;

  @NonNull
  public final SbbDropDownPicker userRoleDropDownPicker;

  /**
   * Private, so instances come only from bind. bind passes nothing here until every lookup has
   * returned non-null.
   */
  private FragmentContactFormContentBinding(@NonNull FrameLayout rootView,
      @NonNull RoundLinearLayout contactDetails, @NonNull TextView contactDetailsHeader,
      @NonNull MaterialButton contactFormAddAttachment,
      @NonNull RecyclerView contactFormAttachmentsRecycler, @NonNull TextView contactInfoHeader,
      @NonNull SbbDropDownPicker contactReasonDropDownPicker,
      @NonNull GradientProgressBar dropDownLoadingIndicator,
      @NonNull LinearLayout dropdownOptions, @NonNull SbbTextInputLayout emailTextInput,
      @NonNull SbbTextInputLayout firstNameTextInput,
      @NonNull SbbTextInputLayout lastNameTextInput, @NonNull SbbTextInputLayout messageInput,
      @NonNull SbbTextInputLayout phoneTextInput, @NonNull RoundFrameLayout recyclerWrapper,
      @NonNull SbbDropDownPicker salutationDropDownPicker,
      @NonNull KeyboardAwareNestedScrollView scrollableContent, @NonNull MaterialButton sendButton,
      @NonNull ErrorView successView, @NonNull SbbDropDownPicker userRoleDropDownPicker) {
    this.rootView = rootView;
    this.contactDetails = contactDetails;
    this.contactDetailsHeader = contactDetailsHeader;
    this.contactFormAddAttachment = contactFormAddAttachment;
    this.contactFormAttachmentsRecycler = contactFormAttachmentsRecycler;
    this.contactInfoHeader = contactInfoHeader;
    this.contactReasonDropDownPicker = contactReasonDropDownPicker;
    this.dropDownLoadingIndicator = dropDownLoadingIndicator;
    this.dropdownOptions = dropdownOptions;
    this.emailTextInput = emailTextInput;
    this.firstNameTextInput = firstNameTextInput;
    this.lastNameTextInput = lastNameTextInput;
    this.messageInput = messageInput;
    this.phoneTextInput = phoneTextInput;
    this.recyclerWrapper = recyclerWrapper;
    this.salutationDropDownPicker = salutationDropDownPicker;
    this.scrollableContent = scrollableContent;
    this.sendButton = sendButton;
    this.successView = successView;
    this.userRoleDropDownPicker = userRoleDropDownPicker;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentContactFormContentBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      // The lookup order decides what is reported. If both contactDetails and sendButton are
      // absent, the break happens here first and the message names contactDetails.
      id = R.id.contactDetails;
      RoundLinearLayout contactDetails = ViewBindings.findChildViewById(rootView, id);
      if (contactDetails == null) {
        break missingId;
      }

      id = R.id.contactDetailsHeader;
      TextView contactDetailsHeader = ViewBindings.findChildViewById(rootView, id);
      if (contactDetailsHeader == null) {
        break missingId;
      }

      id = R.id.contactFormAddAttachment;
      MaterialButton contactFormAddAttachment = ViewBindings.findChildViewById(rootView, id);
      if (contactFormAddAttachment == null) {
        break missingId;
      }

      id = R.id.contactFormAttachmentsRecycler;
      // A view with this id that is not a RecyclerView throws ClassCastException from the
      // assignment instead of taking the missing-id path.
      RecyclerView contactFormAttachmentsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (contactFormAttachmentsRecycler == null) {
        break missingId;
      }

      id = R.id.contactInfoHeader;
      TextView contactInfoHeader = ViewBindings.findChildViewById(rootView, id);
      if (contactInfoHeader == null) {
        break missingId;
      }

      id = R.id.contactReasonDropDownPicker;
      SbbDropDownPicker contactReasonDropDownPicker = ViewBindings.findChildViewById(rootView, id);
      if (contactReasonDropDownPicker == null) {
        break missingId;
      }

      id = R.id.dropDownLoadingIndicator;
      GradientProgressBar dropDownLoadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (dropDownLoadingIndicator == null) {
        break missingId;
      }

      id = R.id.dropdownOptions;
      LinearLayout dropdownOptions = ViewBindings.findChildViewById(rootView, id);
      if (dropdownOptions == null) {
        break missingId;
      }

      id = R.id.emailTextInput;
      SbbTextInputLayout emailTextInput = ViewBindings.findChildViewById(rootView, id);
      if (emailTextInput == null) {
        break missingId;
      }

      id = R.id.firstNameTextInput;
      SbbTextInputLayout firstNameTextInput = ViewBindings.findChildViewById(rootView, id);
      if (firstNameTextInput == null) {
        break missingId;
      }

      id = R.id.lastNameTextInput;
      SbbTextInputLayout lastNameTextInput = ViewBindings.findChildViewById(rootView, id);
      if (lastNameTextInput == null) {
        break missingId;
      }

      id = R.id.messageInput;
      SbbTextInputLayout messageInput = ViewBindings.findChildViewById(rootView, id);
      if (messageInput == null) {
        break missingId;
      }

      id = R.id.phoneTextInput;
      SbbTextInputLayout phoneTextInput = ViewBindings.findChildViewById(rootView, id);
      if (phoneTextInput == null) {
        break missingId;
      }

      id = R.id.recyclerWrapper;
      RoundFrameLayout recyclerWrapper = ViewBindings.findChildViewById(rootView, id);
      if (recyclerWrapper == null) {
        break missingId;
      }

      // The resource id uses underscores, unlike the field name. A missing view is reported as
      // salutation_drop_down_picker, not salutationDropDownPicker.
      id = R.id.salutation_drop_down_picker;
      SbbDropDownPicker salutationDropDownPicker = ViewBindings.findChildViewById(rootView, id);
      if (salutationDropDownPicker == null) {
        break missingId;
      }

      id = R.id.scrollableContent;
      // Found among the root's descendants. It does not matter to this lookup whether the view
      // sits directly under the root or deeper.
      KeyboardAwareNestedScrollView scrollableContent = ViewBindings.findChildViewById(rootView, id);
      if (scrollableContent == null) {
        break missingId;
      }

      id = R.id.sendButton;
      MaterialButton sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.successView;
      ErrorView successView = ViewBindings.findChildViewById(rootView, id);
      if (successView == null) {
        break missingId;
      }

      id = R.id.userRoleDropDownPicker;
      SbbDropDownPicker userRoleDropDownPicker = ViewBindings.findChildViewById(rootView, id);
      if (userRoleDropDownPicker == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after all nineteen lookups, so a wrong root type
      // shows up as ClassCastException only once every child was found.
      return new FragmentContactFormContentBinding((FrameLayout) rootView, contactDetails,
          contactDetailsHeader, contactFormAddAttachment, contactFormAttachmentsRecycler,
          contactInfoHeader, contactReasonDropDownPicker, dropDownLoadingIndicator, dropdownOptions,
          emailTextInput, firstNameTextInput, lastNameTextInput, messageInput, phoneTextInput,
          recyclerWrapper, salutationDropDownPicker, scrollableContent, sendButton, successView,
          userRoleDropDownPicker);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
