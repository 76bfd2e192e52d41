/*
 * Binds a LinearLayout-rooted layout to three typed fields. The static bind method looks up each
 * child by id and breaks to a NullPointerException at the first missing one; otherwise it stores
 * the root and the views through the private constructor.
 */
package app.binding2;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import ch.sbb.mobile.android.vnext.featureeasyride.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;

public final class OnboardingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton continueButton;

  @NonNull
  public final TabLayout pageIndicator;

  @NonNull
  public final ViewPager2 pager;

  private OnboardingBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton continueButton, @NonNull TabLayout pageIndicator,
      @NonNull ViewPager2 pager) {
    this.rootView = rootView;
    this.continueButton = continueButton;
    this.pageIndicator = pageIndicator;
    this.pager = pager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OnboardingBinding bind(@NonNull View rootView) {
    int id;
    // id keeps the last attempted lookup, so a break leaves it pointing at the missing view for
    // the message below.
    missingId: {
      id = R.id.continueButton;
      MaterialButton continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.pageIndicator;
      TabLayout pageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (pageIndicator == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; any other class throws ClassCastException
      // after the three lookups succeed.
      return new OnboardingBinding((LinearLayout) rootView, continueButton, pageIndicator, pager);
    }
    // Example: with continueButton and pageIndicator present but pager absent, id equals
    // R.id.pager, and the message ends with package:id/pager.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
