/*
 * Binds the ticket products screen: a profile header, swipe-refresh and scrolling content, a
 * product list with its own loading and error views, a group of mideTix views for loading, error,
 * location-settings error and options, labels for single and day tickets, a change-departure
 * button and a global error view. Only bind is present, so the layout is inflated by the caller
 * and its root passed in. bind resolves nineteen children in field order, then casts the root to
 * ConstraintLayout for the private constructor. Every lookup uses the imported R class except
 * content, whose ID comes from a separate R class, so the layout must keep that ID in step.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.common.views.ErrorView;
import ch.sbb.mobile.android.vnext.common.views.profile.ProfileHeaderView;
import ch.sbb.mobile.android.vnext.uicomponents.views.GradientProgressBar;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbSwipeRefreshLayout;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundFrameLayout;

import com.google.android.material.button.MaterialButton;

public final class TicketProductsBinding implements ViewBinding {
  /**
   * Stored as ConstraintLayout so getRoot returns the concrete type; only the cast in bind assigns
   * it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton changeDepartureButton;

  /**
   * The ID for this scroll view is read from a separate R class, not the one imported at the top
   * of the file.
   */
  @NonNull
  public final NestedScrollView content;

  @NonNull
  public final TextView dayTicket;

  /**
   * Same view type as productsLoadingView but a distinct required ID; callers must choose the
   * field, since the two indicators are not interchangeable.
   */
  @NonNull
  public final GradientProgressBar mideTixLoading;

  @NonNull
  public final RoundFrameLayout mideTixLoadingError;

  /**
   * Bound separately from mideTixLoadingError, the RoundFrameLayout with a similar name; both IDs
   * must be present.
   */
  @NonNull
  public final ErrorView mideTixLoadingErrorView;

  @NonNull
  public final MaterialButton mideTixLocationErrorResolveButton;

  @NonNull
  public final LinearLayout mideTixLocationSettingsError;

  /**
   * A TextView distinct from the mideTixLocationSettingsError container above it; each has its own
   * required ID.
   */
  @NonNull
  public final TextView mideTixLocationSettingsErrorCode;

  @NonNull
  public final LinearLayout mideTixOptions;

  @NonNull
  public final TextView fromLabel;

  /**
   * Three ErrorView fields exist here (this one, productsErrorView and mideTixLoadingErrorView),
   * each tied to its own ID, so the type alone does not say which error area a view belongs to.
   */
  @NonNull
  public final ErrorView globalErrorView;

  @NonNull
  public final ProfileHeaderView header;

  @NonNull
  public final ErrorView productsErrorView;

  @NonNull
  public final LinearLayout productsList;

  @NonNull
  public final GradientProgressBar productsLoadingView;

  @NonNull
  public final TextView singleTicket;

  /**
   * A layout-only Space that is still required: without its ID bind throws.
   */
  @NonNull
  public final Space space;

  @NonNull
  public final SbbSwipeRefreshLayout swipeRefreshLayout;

  private TicketProductsBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton changeDepartureButton, @NonNull NestedScrollView content,
      @NonNull TextView dayTicket, @NonNull GradientProgressBar mideTixLoading,
      @NonNull RoundFrameLayout mideTixLoadingError,
      @NonNull ErrorView mideTixLoadingErrorView,
      @NonNull MaterialButton mideTixLocationErrorResolveButton,
      @NonNull LinearLayout mideTixLocationSettingsError,
      @NonNull TextView mideTixLocationSettingsErrorCode,
      @NonNull LinearLayout mideTixOptions, @NonNull TextView fromLabel,
      @NonNull ErrorView globalErrorView, @NonNull ProfileHeaderView header,
      @NonNull ErrorView productsErrorView, @NonNull LinearLayout productsList,
      @NonNull GradientProgressBar productsLoadingView, @NonNull TextView singleTicket,
      @NonNull Space space, @NonNull SbbSwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.changeDepartureButton = changeDepartureButton;
    this.content = content;
    this.dayTicket = dayTicket;
    this.mideTixLoading = mideTixLoading;
    this.mideTixLoadingError = mideTixLoadingError;
    this.mideTixLoadingErrorView = mideTixLoadingErrorView;
    this.mideTixLocationErrorResolveButton = mideTixLocationErrorResolveButton;
    this.mideTixLocationSettingsError = mideTixLocationSettingsError;
    this.mideTixLocationSettingsErrorCode = mideTixLocationSettingsErrorCode;
    this.mideTixOptions = mideTixOptions;
    this.fromLabel = fromLabel;
    this.globalErrorView = globalErrorView;
    this.header = header;
    this.productsErrorView = productsErrorView;
    this.productsList = productsList;
    this.productsLoadingView = productsLoadingView;
    this.singleTicket = singleTicket;
    this.space = space;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TicketProductsBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up so a missing view can be reported by name.
    int id;
    // Lookups follow field order and stop at the first null; the labelled block means a binding is
    // built only when all nineteen views were found.
    missingId: {
      id = R.id.changeDepartureButton;
      MaterialButton changeDepartureButton = ViewBindings.findChildViewById(rootView, id);
      if (changeDepartureButton == null) {
        break missingId;
      }

      // The only lookup using a fully qualified R class, so the layout must carry the content ID
      // defined in that class for this step to pass.
      id = ch.sbb.spc.R.id.content;
      NestedScrollView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.dayTicket;
      TextView dayTicket = ViewBindings.findChildViewById(rootView, id);
      if (dayTicket == null) {
        break missingId;
      }

      id = R.id.mideTixLoading;
      GradientProgressBar mideTixLoading = ViewBindings.findChildViewById(rootView, id);
      if (mideTixLoading == null) {
        break missingId;
      }

      id = R.id.mideTixLoadingError;
      RoundFrameLayout mideTixLoadingError = ViewBindings.findChildViewById(rootView, id);
      if (mideTixLoadingError == null) {
        break missingId;
      }

      id = R.id.mideTixLoadingErrorView;
      ErrorView mideTixLoadingErrorView = ViewBindings.findChildViewById(rootView, id);
      if (mideTixLoadingErrorView == null) {
        break missingId;
      }

      id = R.id.mideTixLocationErrorResolveButton;
      MaterialButton mideTixLocationErrorResolveButton = ViewBindings.findChildViewById(rootView, id);
      if (mideTixLocationErrorResolveButton == null) {
        break missingId;
      }

      id = R.id.mideTixLocationSettingsError;
      LinearLayout mideTixLocationSettingsError = ViewBindings.findChildViewById(rootView, id);
      if (mideTixLocationSettingsError == null) {
        break missingId;
      }

      id = R.id.mideTixLocationSettingsErrorCode;
      TextView mideTixLocationSettingsErrorCode = ViewBindings.findChildViewById(rootView, id);
      if (mideTixLocationSettingsErrorCode == null) {
        break missingId;
      }

      id = R.id.mideTixOptions;
      LinearLayout mideTixOptions = ViewBindings.findChildViewById(rootView, id);
      if (mideTixOptions == null) {
        break missingId;
      }

      // Checked after mideTixOptions and before globalErrorView, so a missing fromLabel is
      // reported only when the ten earlier views are all present.
      id = R.id.fromLabel;
      TextView fromLabel = ViewBindings.findChildViewById(rootView, id);
      if (fromLabel == null) {
        break missingId;
      }

      id = R.id.globalErrorView;
      ErrorView globalErrorView = ViewBindings.findChildViewById(rootView, id);
      if (globalErrorView == null) {
        break missingId;
      }

      id = R.id.header;
      ProfileHeaderView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.productsErrorView;
      ErrorView productsErrorView = ViewBindings.findChildViewById(rootView, id);
      if (productsErrorView == null) {
        break missingId;
      }

      id = R.id.productsList;
      LinearLayout productsList = ViewBindings.findChildViewById(rootView, id);
      if (productsList == null) {
        break missingId;
      }

      id = R.id.productsLoadingView;
      GradientProgressBar productsLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (productsLoadingView == null) {
        break missingId;
      }

      id = R.id.singleTicket;
      TextView singleTicket = ViewBindings.findChildViewById(rootView, id);
      if (singleTicket == null) {
        break missingId;
      }

      id = R.id.space;
      Space space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SbbSwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // The cast comes only after all nineteen lookups, so a root that is not a ConstraintLayout
      // raises ClassCastException instead of the missing-view message.
      return new TicketProductsBinding((ConstraintLayout) rootView, changeDepartureButton, content,
          dayTicket, mideTixLoading, mideTixLoadingError, mideTixLoadingErrorView,
          mideTixLocationErrorResolveButton, mideTixLocationSettingsError,
          mideTixLocationSettingsErrorCode, mideTixOptions, fromLabel, globalErrorView,
          header, productsErrorView, productsList, productsLoadingView, singleTicket, space,
          swipeRefreshLayout);
    }
    // E.g. if swipeRefreshLayout is the only absent child, all eighteen earlier lookups pass and
    // the message names the swipeRefreshLayout resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
