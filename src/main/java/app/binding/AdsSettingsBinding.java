/*
 * Binds the ads settings layout by finding nine required children inside a FrameLayout root and
 * storing them in final public fields. bind looks the children up by id in a fixed order and
 * passes them to the private constructor only when every one was found. Callers then reach each
 * child through its field and the root through getRoot. If any id has no matching view, no binding
 * is built and bind throws, naming the first id it could not find.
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
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbSwitch;
import ch.sbb.mobile.android.vnext.uicomponents.views.checkbox.SbbCheckbox;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundLinearLayout;

import com.google.android.material.button.MaterialButton;

public final class AdsSettingsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RoundLinearLayout adsSection;

  @NonNull
  public final SbbSwitch adsSwitch;

  @NonNull
  public final TextView instructionsText;

  @NonNull
  public final TextView privacyPolicyButton;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final MaterialButton submitButton;

  @NonNull
  public final TextView termsButton;

  @NonNull
  public final SbbCheckbox termsCheckbox;

  @NonNull
  public final RoundLinearLayout termsSection;

  /**
   * Private, so bind is the only way to get an instance, and it passes only views it has already
   * checked for null.
   */
  private AdsSettingsBinding(@NonNull FrameLayout rootView,
      @NonNull RoundLinearLayout adsSection, @NonNull SbbSwitch adsSwitch,
      @NonNull TextView instructionsText, @NonNull TextView privacyPolicyButton,
      @NonNull NestedScrollView scrollView, @NonNull MaterialButton submitButton,
      @NonNull TextView termsButton, @NonNull SbbCheckbox termsCheckbox,
      @NonNull RoundLinearLayout termsSection) {
    this.rootView = rootView;
    this.adsSection = adsSection;
    this.adsSwitch = adsSwitch;
    this.instructionsText = instructionsText;
    this.privacyPolicyButton = privacyPolicyButton;
    this.scrollView = scrollView;
    this.submitButton = submitButton;
    this.termsButton = termsButton;
    this.termsCheckbox = termsCheckbox;
    this.termsSection = termsSection;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdsSettingsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Reaching the code after this labeled block means a lookup failed, because a full pass
    // returns from inside the block.
    missingId: {
      id = R.id.adsSection;
      RoundLinearLayout adsSection = ViewBindings.findChildViewById(rootView, id);
      if (adsSection == null) {
        break missingId;
      }

      id = R.id.adsSwitch;
      SbbSwitch adsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (adsSwitch == null) {
        break missingId;
      }

      id = R.id.instructionsText;
      TextView instructionsText = ViewBindings.findChildViewById(rootView, id);
      if (instructionsText == null) {
        break missingId;
      }

      id = R.id.privacyPolicyButton;
      TextView privacyPolicyButton = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyButton == null) {
        break missingId;
      }

      // The id is written scrollview in lower case while the field is scrollView; the layout id
      // and this reference have to match exactly.
      id = R.id.scrollview;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.submitButton;
      MaterialButton submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.termsButton;
      TextView termsButton = ViewBindings.findChildViewById(rootView, id);
      if (termsButton == null) {
        break missingId;
      }

      id = R.id.termsCheckbox;
      SbbCheckbox termsCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (termsCheckbox == null) {
        break missingId;
      }

      id = R.id.termsSection;
      RoundLinearLayout termsSection = ViewBindings.findChildViewById(rootView, id);
      if (termsSection == null) {
        break missingId;
      }

      // The cast requires the root to be a FrameLayout; any other root type throws a
      // ClassCastException even when all nine children were found.
      return new AdsSettingsBinding((FrameLayout) rootView, adsSection, adsSwitch, instructionsText,
          privacyPolicyButton, scrollView, submitButton, termsButton, termsCheckbox, termsSection);
    }
    // id still holds the value set before the failing lookup. With adsSection and adsSwitch found
    // but instructionsText missing, getResourceName returns the full name of instructionsText for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
