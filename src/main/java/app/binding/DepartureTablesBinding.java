/*
 * Binds a departure tables screen whose root must be a ConstraintLayout and exposes fourteen of
 * its descendants as typed fields. bind is the only way to build an instance. It resolves each ID
 * in the order the fields are declared, leaves the labeled block on the first null, and turns the
 * ID left in id into a resource name for the exception. There is no inflate here, so the layout is
 * inflated elsewhere and its root is passed to bind.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.common.views.ErrorView;
import ch.sbb.mobile.android.vnext.uicomponents.views.GradientProgressBar;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbLoadingView;

import com.google.android.material.button.MaterialButton;

public final class DepartureTablesBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout because bind casts the passed root to it, and getRoot returns the
   * same narrower type.
   */
  private final ConstraintLayout rootView;

  public final MaterialButton changeLocationSettingsButton;

  public final TableLayout norviRioDepartures;

  public final LinearLayout norviRioHeader;

  public final TextView norviRioStation;

  public final TextView norviRioTitle;

  public final TableRow departureTablesHeaders;

  public final TextView departureTime;

  public final TextView errorMessage;

  public final TextView errorTitle;

  public final ErrorView errorView;

  public final MaterialButton hideDepartureTablesButton;

  public final SbbLoadingView loadingView;

  public final LinearLayout locationInsufficientGroup;

  public final GradientProgressBar silentLoadingView;

  /**
   * Private, so instances come only from bind, which builds one only after every lookup has
   * returned a non-null view.
   */
  private DepartureTablesBinding(ConstraintLayout rootView,
      MaterialButton changeLocationSettingsButton,
      TableLayout norviRioDepartures, LinearLayout norviRioHeader,
      TextView norviRioStation, TextView norviRioTitle,
      TableRow departureTablesHeaders, TextView departureTime,
      TextView errorMessage, TextView errorTitle, ErrorView errorView,
      MaterialButton hideDepartureTablesButton, SbbLoadingView loadingView,
      LinearLayout locationInsufficientGroup,
      GradientProgressBar silentLoadingView) {
    this.rootView = rootView;
    this.changeLocationSettingsButton = changeLocationSettingsButton;
    this.norviRioDepartures = norviRioDepartures;
    this.norviRioHeader = norviRioHeader;
    this.norviRioStation = norviRioStation;
    this.norviRioTitle = norviRioTitle;
    this.departureTablesHeaders = departureTablesHeaders;
    this.departureTime = departureTime;
    this.errorMessage = errorMessage;
    this.errorTitle = errorTitle;
    this.errorView = errorView;
    this.hideDepartureTablesButton = hideDepartureTablesButton;
    this.loadingView = loadingView;
    this.locationInsufficientGroup = locationInsufficientGroup;
    this.silentLoadingView = silentLoadingView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static DepartureTablesBinding bind(View rootView) {
    // Holds the most recent ID tried, so after a break it is the ID that was not found.
    int id;
    // The labeled block stands in for nested ifs: every failed lookup jumps to the same error code
    // that follows it.
    missingId: {
      // This order decides which ID is reported when several are absent; reordering the lookups
      // changes the message but not the result when all views exist.
      id = R.id.changeLocationSettingsButton;
      MaterialButton changeLocationSettingsButton = ViewBindings.findChildViewById(rootView, id);
      if (changeLocationSettingsButton == null) {
        break missingId;
      }

      id = R.id.norviRioDepartures;
      TableLayout norviRioDepartures = ViewBindings.findChildViewById(rootView, id);
      if (norviRioDepartures == null) {
        break missingId;
      }

      id = R.id.norviRioHeader;
      LinearLayout norviRioHeader = ViewBindings.findChildViewById(rootView, id);
      if (norviRioHeader == null) {
        break missingId;
      }

      id = R.id.norviRioStation;
      TextView norviRioStation = ViewBindings.findChildViewById(rootView, id);
      if (norviRioStation == null) {
        break missingId;
      }

      id = R.id.norviRioTitle;
      TextView norviRioTitle = ViewBindings.findChildViewById(rootView, id);
      if (norviRioTitle == null) {
        break missingId;
      }

      id = R.id.departureTablesHeaders;
      TableRow departureTablesHeaders = ViewBindings.findChildViewById(rootView, id);
      if (departureTablesHeaders == null) {
        break missingId;
      }

      id = R.id.departureTime;
      TextView departureTime = ViewBindings.findChildViewById(rootView, id);
      if (departureTime == null) {
        break missingId;
      }

      id = R.id.errorMessage;
      TextView errorMessage = ViewBindings.findChildViewById(rootView, id);
      if (errorMessage == null) {
        break missingId;
      }

      id = R.id.errorTitle;
      TextView errorTitle = ViewBindings.findChildViewById(rootView, id);
      if (errorTitle == null) {
        break missingId;
      }

      id = R.id.errorView;
      ErrorView errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.hideDepartureTablesButton;
      MaterialButton hideDepartureTablesButton = ViewBindings.findChildViewById(rootView, id);
      if (hideDepartureTablesButton == null) {
        break missingId;
      }

      id = R.id.loadingView;
      SbbLoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.locationInsufficientGroup;
      LinearLayout locationInsufficientGroup = ViewBindings.findChildViewById(rootView, id);
      if (locationInsufficientGroup == null) {
        break missingId;
      }

      id = R.id.silentLoadingView;
      GradientProgressBar silentLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (silentLoadingView == null) {
        break missingId;
      }

      // The cast comes after all fourteen lookups, so a root that is not a ConstraintLayout fails
      // with ClassCastException only once every child was found, and a missing child is reported
      // first.
      return new DepartureTablesBinding((ConstraintLayout) rootView, changeLocationSettingsButton,
          norviRioDepartures, norviRioHeader, norviRioStation,
          norviRioTitle, departureTablesHeaders, departureTime, errorMessage, errorTitle,
          errorView, hideDepartureTablesButton, loadingView, locationInsufficientGroup,
          silentLoadingView);
    }
    // Reached only through a break; getResourceName turns the numeric ID into its
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as an unchecked NullPointerException, so callers need no try block,
    // but a layout that does not match fails at bind time.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
