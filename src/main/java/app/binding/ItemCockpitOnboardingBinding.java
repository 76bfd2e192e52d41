/*
 * Wraps an inflated cockpit onboarding item, holding its root layout plus the label and live badge
 * views so callers reach them without repeated lookups. Callers either inflate the layout through
 * inflate, which hands the new view to bind, or pass an existing view to bind directly. bind
 * resolves both children and fails fast if either is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundImageView;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundLinearLayout;

public final class ItemCockpitOnboardingBinding implements ViewBinding {
  private final RoundLinearLayout rootView;

  public final TextView onboardingLabel;

  public final RoundImageView liveBadgeIndicator;

  private ItemCockpitOnboardingBinding(RoundLinearLayout rootView,
      TextView onboardingLabel, RoundImageView liveBadgeIndicator) {
    this.rootView = rootView;
    this.onboardingLabel = onboardingLabel;
    this.liveBadgeIndicator = liveBadgeIndicator;
  }

  @Override
  public RoundLinearLayout getRoot() {
    return rootView;
  }

  public static ItemCockpitOnboardingBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false still lets parent supply layout params, and it returns
    // the inflated view itself rather than parent, which bind needs. Attaching is then done by
    // hand.
    View root = inflater.inflate(R.layout.item_cockpit_onboarding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemCockpitOnboardingBinding bind(View rootView) {
    // Each lookup stores its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.itemCockpitOnboardingLabel;
      TextView onboardingLabel = ViewBindings.findChildViewById(rootView, id);
      if (onboardingLabel == null) {
        break missingId;
      }

      id = R.id.liveBadgeIndicator;
      RoundImageView liveBadgeIndicator = ViewBindings.findChildViewById(rootView, id);
      if (liveBadgeIndicator == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RoundLinearLayout; any other root type throws
      // ClassCastException here.
      return new ItemCockpitOnboardingBinding((RoundLinearLayout) rootView, onboardingLabel,
          liveBadgeIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
