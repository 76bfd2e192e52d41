/*
 * Binds a form layout with a FrameLayout root to nineteen public view fields: three text input
 * layouts, four radio buttons, a radio group, a recycler view, three material buttons, two header
 * text views, an error view, a rounded container and a scroll view with its content layout. bind
 * resolves all but one by id below the root, in a fixed order, while rootContainer is simply the
 * root itself. Ids come from this app's resources and from a library resource class. The first
 * lookup that returns null stops the sequence and becomes an exception naming that id, so an
 * instance exists only with every field set.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.common.views.ErrorView;
import ch.sbb.mobile.android.vnext.uicomponents.views.input.SbbTextInputLayout;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundLinearLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.radiobutton.MaterialRadioButton;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TravelcardFormBinding implements ViewBinding {
  /**
   * The same object is also exposed as rootContainer, so getRoot() and rootContainer always refer
   * to one view.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Filled from the resource id add_fare_network_travelcard_button, whose name differs from this
   * field's.
   */
  @NonNull
  public final MaterialButton addMideTixTravelcardButton;

  @NonNull
  public final SbbTextInputLayout birthdateTextInput;

  /**
   * Not looked up by id: bind assigns the root view itself here, so this field can never be the
   * reason bind reports a missing view, though its cast can fail.
   */
  @NonNull
  public final FrameLayout rootContainer;

  @NonNull
  public final MaterialButton deleteCotravelerButton;

  @NonNull
  public final RecyclerView mideTixTravelCardsList;

  @NonNull
  public final SbbTextInputLayout firstNameTextInput;

  @NonNull
  public final ErrorView fullscreenErrorView;

  @NonNull
  public final SbbTextInputLayout lastNameTextInput;

  /**
   * The four radio button fields and swissAboRadioGroup are each required separately. bind does
   * not check that the buttons sit inside the group.
   */
  @NonNull
  public final MaterialRadioButton radioButtonGA1;

  @NonNull
  public final MaterialRadioButton radioButtonGA2;

  @NonNull
  public final MaterialRadioButton radioButtonHT;

  @NonNull
  public final MaterialRadioButton radioButtonNoAbo;

  @NonNull
  public final TextView regionalTravelcardHeader;

  @NonNull
  public final MaterialButton saveButton;

  /**
   * Its id comes from a library resource class rather than this app's R.
   */
  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final LinearLayout scrollViewContent;

  @NonNull
  public final TextView swissAboHeader;

  @NonNull
  public final RadioGroup swissAboRadioGroup;

  @NonNull
  public final RoundLinearLayout travelerPersonalDataContainer;

  /**
   * Private, and its only caller is bind, which passes the root twice, as rootView and as
   * rootContainer.
   */
  private TravelcardFormBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton addMideTixTravelcardButton,
      @NonNull SbbTextInputLayout birthdateTextInput, @NonNull FrameLayout rootContainer,
      @NonNull MaterialButton deleteCotravelerButton,
      @NonNull RecyclerView mideTixTravelCardsList,
      @NonNull SbbTextInputLayout firstNameTextInput, @NonNull ErrorView fullscreenErrorView,
      @NonNull SbbTextInputLayout lastNameTextInput, @NonNull MaterialRadioButton radioButtonGA1,
      @NonNull MaterialRadioButton radioButtonGA2, @NonNull MaterialRadioButton radioButtonHT,
      @NonNull MaterialRadioButton radioButtonNoAbo,
      @NonNull TextView regionalTravelcardHeader, @NonNull MaterialButton saveButton,
      @NonNull NestedScrollView scrollView, @NonNull LinearLayout scrollViewContent,
      @NonNull TextView swissAboHeader, @NonNull RadioGroup swissAboRadioGroup,
      @NonNull RoundLinearLayout travelerPersonalDataContainer) {
    this.rootView = rootView;
    this.addMideTixTravelcardButton = addMideTixTravelcardButton;
    this.birthdateTextInput = birthdateTextInput;
    this.rootContainer = rootContainer;
    this.deleteCotravelerButton = deleteCotravelerButton;
    this.mideTixTravelCardsList = mideTixTravelCardsList;
    this.firstNameTextInput = firstNameTextInput;
    this.fullscreenErrorView = fullscreenErrorView;
    this.lastNameTextInput = lastNameTextInput;
    this.radioButtonGA1 = radioButtonGA1;
    this.radioButtonGA2 = radioButtonGA2;
    this.radioButtonHT = radioButtonHT;
    this.radioButtonNoAbo = radioButtonNoAbo;
    this.regionalTravelcardHeader = regionalTravelcardHeader;
    this.saveButton = saveButton;
    this.scrollView = scrollView;
    this.scrollViewContent = scrollViewContent;
    this.swissAboHeader = swissAboHeader;
    this.swissAboRadioGroup = swissAboRadioGroup;
    this.travelerPersonalDataContainer = travelerPersonalDataContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TravelcardFormBinding bind(@NonNull View rootView) {
    // Set before every lookup so the error path knows which id was missing. It is left unchanged
    // when rootContainer is assigned, since that step needs no lookup.
    int id;
    // Each null result breaks out of this labelled block to the throw at its end, with id still
    // holding the failed lookup.
    missingId: {
      id = R.id.add_fare_network_travelcard_button;
      MaterialButton addMideTixTravelcardButton = ViewBindings.findChildViewById(rootView, id);
      if (addMideTixTravelcardButton == null) {
        break missingId;
      }

      id = R.id.birthdateTextInput;
      SbbTextInputLayout birthdateTextInput = ViewBindings.findChildViewById(rootView, id);
      if (birthdateTextInput == null) {
        break missingId;
      }

      // The cast happens here, between lookups. A root that is not a FrameLayout therefore throws
      // ClassCastException once the first two views have been found, before the rest are checked.
      FrameLayout rootContainer = (FrameLayout) rootView;

      // The id deleteCotraveler lacks the Button suffix used by the field that receives this view.
      id = R.id.deleteCotraveler;
      MaterialButton deleteCotravelerButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteCotravelerButton == null) {
        break missingId;
      }

      id = R.id.mideTixTravelCardsList;
      RecyclerView mideTixTravelCardsList = ViewBindings.findChildViewById(rootView, id);
      if (mideTixTravelCardsList == null) {
        break missingId;
      }

      id = R.id.firstNameTextInput;
      SbbTextInputLayout firstNameTextInput = ViewBindings.findChildViewById(rootView, id);
      if (firstNameTextInput == null) {
        break missingId;
      }

      id = R.id.fullscreenErrorView;
      ErrorView fullscreenErrorView = ViewBindings.findChildViewById(rootView, id);
      if (fullscreenErrorView == null) {
        break missingId;
      }

      id = R.id.lastNameTextInput;
      SbbTextInputLayout lastNameTextInput = ViewBindings.findChildViewById(rootView, id);
      if (lastNameTextInput == null) {
        break missingId;
      }

      id = R.id.radioButtonGA1;
      MaterialRadioButton radioButtonGA1 = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonGA1 == null) {
        break missingId;
      }

      id = R.id.radioButtonGA2;
      MaterialRadioButton radioButtonGA2 = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonGA2 == null) {
        break missingId;
      }

      id = R.id.radioButtonHT;
      MaterialRadioButton radioButtonHT = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonHT == null) {
        break missingId;
      }

      id = R.id.radioButtonNoAbo;
      MaterialRadioButton radioButtonNoAbo = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonNoAbo == null) {
        break missingId;
      }

      id = R.id.regionalTravelcardHeader;
      TextView regionalTravelcardHeader = ViewBindings.findChildViewById(rootView, id);
      if (regionalTravelcardHeader == null) {
        break missingId;
      }

      id = R.id.saveButton;
      MaterialButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      // The scroll view id is resolved from another package's resource class, and only a view
      // carrying that id matches.
      id = ch.sbb.spc.R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.scrollViewContent;
      LinearLayout scrollViewContent = ViewBindings.findChildViewById(rootView, id);
      if (scrollViewContent == null) {
        break missingId;
      }

      id = R.id.swissAboHeader;
      TextView swissAboHeader = ViewBindings.findChildViewById(rootView, id);
      if (swissAboHeader == null) {
        break missingId;
      }

      id = R.id.swissAboRadioGroup;
      RadioGroup swissAboRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (swissAboRadioGroup == null) {
        break missingId;
      }

      id = R.id.travelerPersonalDataContainer;
      RoundLinearLayout travelerPersonalDataContainer = ViewBindings.findChildViewById(rootView, id);
      if (travelerPersonalDataContainer == null) {
        break missingId;
      }

      // The root is cast again for the rootView argument. It is the same object already stored as
      // rootContainer.
      return new TravelcardFormBinding((FrameLayout) rootView, addMideTixTravelcardButton,
          birthdateTextInput, rootContainer, deleteCotravelerButton, mideTixTravelCardsList,
          firstNameTextInput, fullscreenErrorView, lastNameTextInput, radioButtonGA1, radioButtonGA2,
          radioButtonHT, radioButtonNoAbo, regionalTravelcardHeader, saveButton, scrollView,
          scrollViewContent, swissAboHeader, swissAboRadioGroup, travelerPersonalDataContainer);
    }
    // For example, a layout without swissAboRadioGroup passes sixteen lookups and fails at the
    // seventeenth, so the message ends with id/swissAboRadioGroup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
