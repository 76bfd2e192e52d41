/*
 * Collects typed references to a refund request form whose root is a FrameLayout. The form holds a
 * scrolling content area with a ticket selector, a refund reason picker, a message field, contact
 * detail inputs, an attachment list with its add button, and a send button. bind checks all
 * twenty-five child IDs in a fixed order and either builds the binding with every one of them or
 * throws a NullPointerException naming the first ID not found. Once built, every field is final
 * and non-null, so callers can use the fields without null checks.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.InfoLabelView;
import ch.sbb.mobile.android.vnext.uicomponents.views.PurchaseInfoView;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbDropDownPicker;
import ch.sbb.mobile.android.vnext.uicomponents.views.input.SbbTextInputLayout;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundFrameLayout;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundLinearLayout;

import com.google.android.material.button.MaterialButton;

public final class RefundFormBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final MaterialButton addAttachmentButton;

  /**
   * A ConstraintLayout Group is a helper rather than a container: setting its visibility applies
   * to the views it references, and those views are listed in the layout, not here.
   */
  public final Group attachmentGroup;

  public final InfoLabelView attachmentInfoLabel;

  public final RoundFrameLayout attachmentRecyclerWrapper;

  /**
   * Another Group; as with attachmentGroup, toggling its visibility moves its referenced views
   * together.
   */
  public final Group contactDetailGroup;

  public final RoundLinearLayout contactDetails;

  public final TextView contactDetailsHeader;

  /**
   * Looked up under an ID from a different R class than most fields, as is scrollView, so both
   * constants must stay valid in that class.
   */
  public final ConstraintLayout content;

  public final SbbTextInputLayout emailTextInput;

  public final SbbTextInputLayout firstNameTextInput;

  public final InfoLabelView infoLabel;

  public final SbbTextInputLayout lastNameTextInput;

  /**
   * The text input for the free-form message; its surrounding frame is bound separately as
   * messageInputWrapper, so the input and its frame can be handled apart.
   */
  public final SbbTextInputLayout messageInput;

  public final RoundFrameLayout messageInputWrapper;

  public final SbbTextInputLayout phoneTextInput;

  public final PurchaseInfoView purchaseInfo;

  /**
   * The attachment list itself; attachmentRecyclerWrapper is the frame around it and
   * attachmentInfoLabel the note beside it, each a separate required view.
   */
  public final RecyclerView refundFormAttachmentsRecycler;

  public final SbbDropDownPicker refundReasonDropDown;

  public final TextView refundReasonHeader;

  public final RoundLinearLayout refundReasonWrapper;

  /**
   * Filled from the salutation_drop_down_picker ID, so the field name and the layout ID differ.
   */
  public final SbbDropDownPicker salutationDropDown;

  public final NestedScrollView scrollView;

  public final MaterialButton sendRefundRequestButton;

  /**
   * ticketToRefundId is a text input and ticketToRefundNewId is a drop-down picker. bind requires
   * both, so a layout that provides only one of them fails to bind.
   */
  public final SbbTextInputLayout ticketToRefundId;

  public final SbbDropDownPicker ticketToRefundNewId;

  private RefundFormBinding(FrameLayout rootView, MaterialButton addAttachmentButton,
      Group attachmentGroup, InfoLabelView attachmentInfoLabel,
      RoundFrameLayout attachmentRecyclerWrapper, Group contactDetailGroup,
      RoundLinearLayout contactDetails, TextView contactDetailsHeader, ConstraintLayout content,
      SbbTextInputLayout emailTextInput, SbbTextInputLayout firstNameTextInput,
      InfoLabelView infoLabel, SbbTextInputLayout lastNameTextInput, SbbTextInputLayout messageInput,
      RoundFrameLayout messageInputWrapper, SbbTextInputLayout phoneTextInput,
      PurchaseInfoView purchaseInfo, RecyclerView refundFormAttachmentsRecycler,
      SbbDropDownPicker refundReasonDropDown, TextView refundReasonHeader,
      RoundLinearLayout refundReasonWrapper, SbbDropDownPicker salutationDropDown,
      NestedScrollView scrollView, MaterialButton sendRefundRequestButton,
      SbbTextInputLayout ticketToRefundId, SbbDropDownPicker ticketToRefundNewId) {
    this.rootView = rootView;
    this.addAttachmentButton = addAttachmentButton;
    this.attachmentGroup = attachmentGroup;
    this.attachmentInfoLabel = attachmentInfoLabel;
    this.attachmentRecyclerWrapper = attachmentRecyclerWrapper;
    this.contactDetailGroup = contactDetailGroup;
    this.contactDetails = contactDetails;
    this.contactDetailsHeader = contactDetailsHeader;
    this.content = content;
    this.emailTextInput = emailTextInput;
    this.firstNameTextInput = firstNameTextInput;
    this.infoLabel = infoLabel;
    this.lastNameTextInput = lastNameTextInput;
    this.messageInput = messageInput;
    this.messageInputWrapper = messageInputWrapper;
    this.phoneTextInput = phoneTextInput;
    this.purchaseInfo = purchaseInfo;
    this.refundFormAttachmentsRecycler = refundFormAttachmentsRecycler;
    this.refundReasonDropDown = refundReasonDropDown;
    this.refundReasonHeader = refundReasonHeader;
    this.refundReasonWrapper = refundReasonWrapper;
    this.salutationDropDown = salutationDropDown;
    this.scrollView = scrollView;
    this.sendRefundRequestButton = sendRefundRequestButton;
    this.ticketToRefundId = ticketToRefundId;
    this.ticketToRefundNewId = ticketToRefundNewId;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Lookups run in the same order as the constructor parameters, and bind stops at the first
   * failure. When several views are absent, only the earliest in this sequence is reported. For
   * example, with both emailTextInput and phoneTextInput missing, id still holds
   * R.id.emailTextInput when the block is left, and that name appears in the message.
   */
  public static RefundFormBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.addAttachmentButton;
      MaterialButton addAttachmentButton = ViewBindings.findChildViewById(rootView, id);
      if (addAttachmentButton == null) {
        break missingId;
      }

      id = R.id.attachmentGroup;
      Group attachmentGroup = ViewBindings.findChildViewById(rootView, id);
      if (attachmentGroup == null) {
        break missingId;
      }

      id = R.id.attachmentInfoLabel;
      InfoLabelView attachmentInfoLabel = ViewBindings.findChildViewById(rootView, id);
      if (attachmentInfoLabel == null) {
        break missingId;
      }

      id = R.id.attachmentRecyclerWrapper;
      RoundFrameLayout attachmentRecyclerWrapper = ViewBindings.findChildViewById(rootView, id);
      if (attachmentRecyclerWrapper == null) {
        break missingId;
      }

      id = R.id.contactDetailGroup;
      Group contactDetailGroup = ViewBindings.findChildViewById(rootView, id);
      if (contactDetailGroup == null) {
        break missingId;
      }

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

      // Unlike the IDs above, this constant is taken from another package's R class, so a layout
      // must use that exact ID for the lookup to match.
      id = ch.sbb.spc.R.id.content;
      ConstraintLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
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

      id = R.id.infoLabel;
      InfoLabelView infoLabel = ViewBindings.findChildViewById(rootView, id);
      if (infoLabel == null) {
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

      id = R.id.messageInputWrapper;
      RoundFrameLayout messageInputWrapper = ViewBindings.findChildViewById(rootView, id);
      if (messageInputWrapper == null) {
        break missingId;
      }

      id = R.id.phoneTextInput;
      SbbTextInputLayout phoneTextInput = ViewBindings.findChildViewById(rootView, id);
      if (phoneTextInput == null) {
        break missingId;
      }

      id = R.id.purchaseInfo;
      PurchaseInfoView purchaseInfo = ViewBindings.findChildViewById(rootView, id);
      if (purchaseInfo == null) {
        break missingId;
      }

      id = R.id.refundFormAttachmentsRecycler;
      RecyclerView refundFormAttachmentsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (refundFormAttachmentsRecycler == null) {
        break missingId;
      }

      id = R.id.refundReasonDropDown;
      SbbDropDownPicker refundReasonDropDown = ViewBindings.findChildViewById(rootView, id);
      if (refundReasonDropDown == null) {
        break missingId;
      }

      id = R.id.refundReasonHeader;
      TextView refundReasonHeader = ViewBindings.findChildViewById(rootView, id);
      if (refundReasonHeader == null) {
        break missingId;
      }

      id = R.id.refundReasonWrapper;
      RoundLinearLayout refundReasonWrapper = ViewBindings.findChildViewById(rootView, id);
      if (refundReasonWrapper == null) {
        break missingId;
      }

      id = R.id.salutation_drop_down_picker;
      SbbDropDownPicker salutationDropDown = ViewBindings.findChildViewById(rootView, id);
      if (salutationDropDown == null) {
        break missingId;
      }

      // Like content, this ID comes from the other package's R class. A NestedScrollView found
      // elsewhere under a different ID would not satisfy this check.
      id = ch.sbb.spc.R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.sendRefundRequestButton;
      MaterialButton sendRefundRequestButton = ViewBindings.findChildViewById(rootView, id);
      if (sendRefundRequestButton == null) {
        break missingId;
      }

      id = R.id.ticketToRefundId;
      SbbTextInputLayout ticketToRefundId = ViewBindings.findChildViewById(rootView, id);
      if (ticketToRefundId == null) {
        break missingId;
      }

      id = R.id.ticketToRefundNewId;
      SbbDropDownPicker ticketToRefundNewId = ViewBindings.findChildViewById(rootView, id);
      if (ticketToRefundNewId == null) {
        break missingId;
      }

      // The cast requires the bound root to be a FrameLayout. Any other root type fails here with
      // ClassCastException, even though all twenty-five children were found.
      return new RefundFormBinding((FrameLayout) rootView, addAttachmentButton, attachmentGroup,
          attachmentInfoLabel, attachmentRecyclerWrapper, contactDetailGroup, contactDetails,
          contactDetailsHeader, content, emailTextInput, firstNameTextInput, infoLabel,
          lastNameTextInput, messageInput, messageInputWrapper, phoneTextInput, purchaseInfo,
          refundFormAttachmentsRecycler, refundReasonDropDown, refundReasonHeader,
          refundReasonWrapper, salutationDropDown, scrollView, sendRefundRequestButton,
          ticketToRefundId, ticketToRefundNewId);
    }
    // getResourceName returns the full package:type/entry form, so the message names the exact ID,
    // for example one ending in id/messageInput when that lookup failed. It throws
    // Resources.NotFoundException instead if the ID is not in the resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
