/*
 * Binds the main activity layout to typed fields: a FancyTabLayout, six RoundImageView tabs and a
 * ViewPager2 under a ConstraintLayout root. Both inflate overloads end in bind, which can also
 * take a root inflated elsewhere. bind resolves every child before the private constructor runs,
 * so an instance never holds a missing view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.fancytabs.FancyTabLayout;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FancyTabLayout fancyTabs;

  @NonNull
  public final RoundImageView tabBravaZo;

  @NonNull
  public final RoundImageView tabPlanning;

  @NonNull
  public final RoundImageView tabProfile;

  @NonNull
  public final RoundImageView tabShop;

  @NonNull
  public final RoundImageView tabTickets;

  @NonNull
  public final RoundImageView tabTrips;

  @NonNull
  public final ViewPager2 viewPager;

  private ActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull FancyTabLayout fancyTabs, @NonNull RoundImageView tabBravaZo,
      @NonNull RoundImageView tabPlanning, @NonNull RoundImageView tabProfile,
      @NonNull RoundImageView tabShop, @NonNull RoundImageView tabTickets,
      @NonNull RoundImageView tabTrips, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.fancyTabs = fancyTabs;
    this.tabBravaZo = tabBravaZo;
    this.tabPlanning = tabPlanning;
    this.tabProfile = tabProfile;
    this.tabShop = tabShop;
    this.tabTickets = tabTickets;
    this.tabTrips = tabTrips;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so no container layout parameters are applied and the root comes back
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is forced to false here so the parent only supplies layout parameters; with
    // true, LayoutInflater would return the parent instead of the layout root, and that parent
    // would reach bind.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      // When attachToParent is true the parent must be non-null, as addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Looks up each required child view in turn; the first missing one is reported.
    int id;
    // Each step stores its ID in id before the lookup, so breaking out of this labelled block
    // leaves id naming the first absent view; for example, with tab_shop missing, the four earlier
    // lookups succeed and id still holds R.id.tab_shop when control reaches the error below.
    missingId: {
      id = R.id.fancyTabs;
      FancyTabLayout fancyTabs = ViewBindings.findChildViewById(rootView, id);
      if (fancyTabs == null) {
        break missingId;
      }

      id = R.id.tab_bravazo;
      RoundImageView tabBravaZo = ViewBindings.findChildViewById(rootView, id);
      if (tabBravaZo == null) {
        break missingId;
      }

      id = R.id.tab_planning;
      RoundImageView tabPlanning = ViewBindings.findChildViewById(rootView, id);
      if (tabPlanning == null) {
        break missingId;
      }

      id = R.id.tab_profile;
      RoundImageView tabProfile = ViewBindings.findChildViewById(rootView, id);
      if (tabProfile == null) {
        break missingId;
      }

      id = R.id.tab_shop;
      RoundImageView tabShop = ViewBindings.findChildViewById(rootView, id);
      if (tabShop == null) {
        break missingId;
      }

      id = R.id.tab_tickets;
      RoundImageView tabTickets = ViewBindings.findChildViewById(rootView, id);
      if (tabTickets == null) {
        break missingId;
      }

      id = R.id.tab_trips;
      RoundImageView tabTrips = ViewBindings.findChildViewById(rootView, id);
      if (tabTrips == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast runs only after all eight children are found; a root of another type fails with
      // ClassCastException rather than the missing-view error.
      return new ActivityMainBinding((ConstraintLayout) rootView, fancyTabs, tabBravaZo,
          tabPlanning, tabProfile, tabShop, tabTickets, tabTrips, viewPager);
    }
    // getResourceName turns id into its package:type/entry name for the message and throws
    // Resources.NotFoundException for an ID unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
