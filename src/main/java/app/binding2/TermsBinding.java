/*
 * Binds a FrameLayout-rooted layout to nine typed view fields. The static bind method searches the
 * given view for each required id in a fixed sequence and breaks to an exception at the first
 * null. If none is missing, it passes the root and every view to the private constructor, which
 * keeps them as final references. Nothing is looked up after bind returns, so the layout must
 * already hold every view when it is bound. A missing view yields a NullPointerException naming
 * its resource; a non-FrameLayout root yields a ClassCastException.
 */
package app.binding2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.featureeasyride.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbSwitch;
import ch.sbb.mobile.android.vnext.uicomponents.views.checkbox.SbbCheckbox;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundLinearLayout;

import com.google.android.material.button.MaterialButton;

public final class TermsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * adsSection and termsSection share the RoundLinearLayout type but are bound by separate ids,
   * and both must be present.
   */
  @NonNull
  public final RoundLinearLayout adsSection;

  @NonNull
  public final SbbSwitch adsSwitch;

  @NonNull
  public final TextView instructionsText;

  /**
   * privacyPolicyButton and termsButton are typed TextView, so any TextView subclass carrying
   * these ids passes bind.
   */
  @NonNull
  public final TextView privacyPolicyButton;

  @NonNull
  public final NestedScrollView scrollview;

  @NonNull
  public final MaterialButton submitButton;

  @NonNull
  public final TextView termsButton;

  @NonNull
  public final SbbCheckbox termsCheckbox;

  @NonNull
  public final RoundLinearLayout termsSection;

  /**
   * Private and reached only from bind once all nine lookups returned non-null views; it stores
   * references without further checks.
   */
  private TermsBinding(@NonNull FrameLayout rootView, @NonNull RoundLinearLayout adsSection,
      @NonNull SbbSwitch adsSwitch, @NonNull TextView instructionsText,
      @NonNull TextView privacyPolicyButton, @NonNull NestedScrollView scrollview,
      @NonNull MaterialButton submitButton, @NonNull TextView termsButton,
      @NonNull SbbCheckbox termsCheckbox, @NonNull RoundLinearLayout termsSection) {
    this.rootView = rootView;
    this.adsSection = adsSection;
    this.adsSwitch = adsSwitch;
    this.instructionsText = instructionsText;
    this.privacyPolicyButton = privacyPolicyButton;
    this.scrollview = scrollview;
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
  public static TermsBinding bind(@NonNull View rootView) {
    int id;
    // Each break jumps past the return to the throw, with id still holding the failed lookup, so
    // bind never returns a partly filled binding.
    missingId: {
      id = R.id.adsSection;
      // The generic lookup casts on assignment; a view with this id that is not a
      // RoundLinearLayout throws ClassCastException rather than breaking out.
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

      id = R.id.scrollview;
      NestedScrollView scrollview = ViewBindings.findChildViewById(rootView, id);
      if (scrollview == null) {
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

      // The cast requires a FrameLayout root; any other class throws ClassCastException even
      // though every child was found.
      return new TermsBinding((FrameLayout) rootView, adsSection, adsSwitch, instructionsText,
          privacyPolicyButton, scrollview, submitButton, termsButton, termsCheckbox, termsSection);
    }
    // Example: if the first six views are found but termsButton is absent, id is R.id.termsButton,
    // and the message ends with package:id/termsButton; termsCheckbox and termsSection are never
    // searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
