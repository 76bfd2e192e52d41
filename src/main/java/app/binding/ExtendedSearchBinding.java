/*
 * Ties the extended search form's views to typed fields: two filter groups, six SbbSwitch toggles,
 * a reset button, and the NestedScrollView that is the root itself. bind looks up the nine child
 * ids in a fixed order and throws naming the first one missing. It then takes the scroll view by
 * casting the root, because the child search never matches the root. getRoot and scrollView
 * therefore return the same NestedScrollView.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.main.plan.extendedsearch.AccessibilityFilterGroup;
import ch.sbb.mobile.android.vnext.main.plan.extendedsearch.TransportTypeFilterGroup;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbSwitch;

import com.google.android.material.button.MaterialButton;

public final class ExtendedSearchBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final AccessibilityFilterGroup accessibilityFilter;

  @NonNull
  public final SbbSwitch accessibilityFilterSwitch;

  @NonNull
  public final SbbSwitch priceSwitch;

  @NonNull
  public final MaterialButton resetButton;

  @NonNull
  public final SbbSwitch showViaSwitch;

  @NonNull
  public final SbbSwitch takeBicycleSwitch;

  @NonNull
  public final SbbSwitch transferTimeSwitch;

  @NonNull
  public final TransportTypeFilterGroup transportType;

  @NonNull
  public final SbbSwitch transportTypeSwitch;

  /**
   * The same object as rootView: bind casts the root instead of looking it up, so the field and
   * getRoot return one instance.
   */
  @NonNull
  public final NestedScrollView scrollView;

  /**
   * Private, so every instance comes from bind, with all nine children confirmed non-null first.
   */
  private ExtendedSearchBinding(@NonNull NestedScrollView rootView,
      @NonNull AccessibilityFilterGroup accessibilityFilter,
      @NonNull SbbSwitch accessibilityFilterSwitch, @NonNull SbbSwitch priceSwitch,
      @NonNull MaterialButton resetButton, @NonNull SbbSwitch showViaSwitch,
      @NonNull SbbSwitch takeBicycleSwitch, @NonNull SbbSwitch transferTimeSwitch,
      @NonNull TransportTypeFilterGroup transportType, @NonNull SbbSwitch transportTypeSwitch,
      @NonNull NestedScrollView scrollView) {
    this.rootView = rootView;
    this.accessibilityFilter = accessibilityFilter;
    this.accessibilityFilterSwitch = accessibilityFilterSwitch;
    this.priceSwitch = priceSwitch;
    this.resetButton = resetButton;
    this.showViaSwitch = showViaSwitch;
    this.takeBicycleSwitch = takeBicycleSwitch;
    this.transferTimeSwitch = transferTimeSwitch;
    this.transportType = transportType;
    this.transportTypeSwitch = transportTypeSwitch;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ExtendedSearchBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be reported by name.
    int id;
    missingId: {
      // The lookups run in this order, so when several ids are missing, the earliest one in this
      // sequence is the one reported.
      id = R.id.extended_search_accessibility_filter;
      AccessibilityFilterGroup accessibilityFilter = ViewBindings.findChildViewById(rootView, id);
      if (accessibilityFilter == null) {
        break missingId;
      }

      id = R.id.extended_search_accessibility_filter_switch;
      SbbSwitch accessibilityFilterSwitch = ViewBindings.findChildViewById(rootView, id);
      if (accessibilityFilterSwitch == null) {
        break missingId;
      }

      id = R.id.extended_search_price_switch;
      SbbSwitch priceSwitch = ViewBindings.findChildViewById(rootView, id);
      if (priceSwitch == null) {
        break missingId;
      }

      id = R.id.extended_search_reset_button;
      MaterialButton resetButton = ViewBindings.findChildViewById(rootView, id);
      if (resetButton == null) {
        break missingId;
      }

      id = R.id.extended_search_show_via_switch;
      SbbSwitch showViaSwitch = ViewBindings.findChildViewById(rootView, id);
      if (showViaSwitch == null) {
        break missingId;
      }

      id = R.id.extended_search_take_bicycle_switch;
      SbbSwitch takeBicycleSwitch = ViewBindings.findChildViewById(rootView, id);
      if (takeBicycleSwitch == null) {
        break missingId;
      }

      id = R.id.extended_search_transfer_time_switch;
      SbbSwitch transferTimeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (transferTimeSwitch == null) {
        break missingId;
      }

      id = R.id.extended_search_transport_type;
      TransportTypeFilterGroup transportType = ViewBindings.findChildViewById(rootView, id);
      if (transportType == null) {
        break missingId;
      }

      id = R.id.extended_search_transport_type_switch;
      SbbSwitch transportTypeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (transportTypeSwitch == null) {
        break missingId;
      }

      // findChildViewById searches only below the root, so the root is cast here instead. A root
      // of another type throws ClassCastException at this point, after all nine children were
      // found.
      NestedScrollView scrollView = (NestedScrollView) rootView;

      // The root is cast again for the rootView parameter, so this argument and scrollView refer
      // to the same view.
      return new ExtendedSearchBinding((NestedScrollView) rootView, accessibilityFilter,
          accessibilityFilterSwitch, priceSwitch, resetButton, showViaSwitch, takeBicycleSwitch,
          transferTimeSwitch, transportType, transportTypeSwitch, scrollView);
    }
    // id still holds the id whose lookup returned null. getResourceName turns it into a readable
    // name for the message, and an unknown id would make that call throw instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
