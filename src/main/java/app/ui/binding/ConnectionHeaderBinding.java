/*
 * Holds typed references to the views of the connection header layout so callers can reach them
 * without repeated lookups. inflate adds the layout's views straight into the given parent and
 * then calls bind on that parent, so the parent itself becomes the binding root. bind looks up
 * each required view by id in a fixed order and hands them all to the private constructor. The
 * first id that is not found aborts binding with a NullPointerException naming that resource.
 * Every field is final and set once in the constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.uicomponents.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.ConnectionTitleLineView;
import ch.sbb.mobile.android.vnext.uicomponents.views.GradientProgressBar;
import ch.sbb.mobile.android.vnext.uicomponents.views.LastUpdatedTextView;
import ch.sbb.mobile.android.vnext.uicomponents.views.pearlcord.PearlCordView;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundFrameLayout;

import com.google.android.material.button.MaterialButton;

/**
 * Binding class for {@link ch.sbb.mobile.android.vnext.uicomponents.R.layout.view_connection_header}.
 */
public final class ConnectionHeaderBinding implements ViewBinding {
  /**
   * The view the children were looked up under; after inflate this is the parent that was passed
   * in, not a view created from the layout.
   */
  @NonNull
  private final View root;

  @NonNull
  public final TextView connectionDateTimeAndDuration;

  @NonNull
  public final TextView connectionDepartureTime;

  @NonNull
  public final TextView connectionDestinationTime;

  @NonNull
  public final PearlCordView connectionPearlCord;

  @NonNull
  public final LinearLayout connectionRealtimeInfoContainer;

  @NonNull
  public final ImageView connectionRealtimeInfoIcon;

  @NonNull
  public final ConnectionTitleLineView connectionSummary;

  @NonNull
  public final ConnectionTitleLineView connectionSummaryCollapsed;

  @NonNull
  public final ConstraintLayout expandedContent;

  @NonNull
  public final RoundFrameLayout headerContent;

  @NonNull
  public final LastUpdatedTextView lastUpdate;

  @NonNull
  public final GradientProgressBar loadingIndicator;

  @NonNull
  public final ImageButton moreOptions;

  @NonNull
  public final LinearLayout pearlCordContainer;

  @NonNull
  public final MaterialButton primaryButton;

  /**
   * Filled from the view whose id is space2, so the field name and the looked-up id differ.
   */
  @NonNull
  public final Space space;

  /**
   * Private so that instances come only from bind, which has already checked every argument
   * against null.
   */
  private ConnectionHeaderBinding(@NonNull View root, @NonNull TextView connectionDateTimeAndDuration,
      @NonNull TextView connectionDepartureTime, @NonNull TextView connectionDestinationTime,
      @NonNull PearlCordView connectionPearlCord,
      @NonNull LinearLayout connectionRealtimeInfoContainer,
      @NonNull ImageView connectionRealtimeInfoIcon,
      @NonNull ConnectionTitleLineView connectionSummary,
      @NonNull ConnectionTitleLineView connectionSummaryCollapsed,
      @NonNull ConstraintLayout expandedContent, @NonNull RoundFrameLayout headerContent,
      @NonNull LastUpdatedTextView lastUpdate, @NonNull GradientProgressBar loadingIndicator,
      @NonNull ImageButton moreOptions, @NonNull LinearLayout pearlCordContainer,
      @NonNull MaterialButton primaryButton, @NonNull Space space) {
    this.root = root;
    this.connectionDateTimeAndDuration = connectionDateTimeAndDuration;
    this.connectionDepartureTime = connectionDepartureTime;
    this.connectionDestinationTime = connectionDestinationTime;
    this.connectionPearlCord = connectionPearlCord;
    this.connectionRealtimeInfoContainer = connectionRealtimeInfoContainer;
    this.connectionRealtimeInfoIcon = connectionRealtimeInfoIcon;
    this.connectionSummary = connectionSummary;
    this.connectionSummaryCollapsed = connectionSummaryCollapsed;
    this.expandedContent = expandedContent;
    this.headerContent = headerContent;
    this.lastUpdate = lastUpdate;
    this.loadingIndicator = loadingIndicator;
    this.moreOptions = moreOptions;
    this.pearlCordContainer = pearlCordContainer;
    this.primaryButton = primaryButton;
    this.space = space;
  }

  /**
   * Returns the view bind received, which for a binding made by inflate is the caller's parent
   * ViewGroup.
   */
  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  /**
   * Precondition: parent must be non-null, and it serves as both the inflation target and the
   * returned binding's root. Calling this twice on the same parent adds a second set of views
   * under it.
   */
  @NonNull
  public static ConnectionHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The @NonNull annotation is not enforced at run time, so this check turns a null parent into
    // an immediate NullPointerException with the message parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the new views to parent; its return value is not kept
    // because the views are found next by searching parent.
    inflater.inflate(R.layout.view_connection_header, parent);
    return bind(parent);
  }

  /**
   * Works on any view that has all sixteen required ids among its descendants; nothing is cached,
   * so each call repeats every lookup.
   */
  @NonNull
  public static ConnectionHeaderBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so that after a break it still names the view that
    // was not found.
    int id;
    // Each lookup that returns null breaks out of this labeled block, which skips the constructor
    // and falls through to the error code below; the return inside runs only when all lookups
    // succeed.
    missingId: {
      id = R.id.connectionDateTimeAndDuration;
      TextView connectionDateTimeAndDuration = ViewBindings.findChildViewById(rootView, id);
      // Lookups run in this order, so when several views are missing the error reports the
      // earliest one, for example connectionDateTimeAndDuration before any of the others.
      if (connectionDateTimeAndDuration == null) {
        break missingId;
      }

      id = R.id.connectionDepartureTime;
      TextView connectionDepartureTime = ViewBindings.findChildViewById(rootView, id);
      if (connectionDepartureTime == null) {
        break missingId;
      }

      id = R.id.connectionDestinationTime;
      TextView connectionDestinationTime = ViewBindings.findChildViewById(rootView, id);
      if (connectionDestinationTime == null) {
        break missingId;
      }

      id = R.id.connectionPearlCord;
      PearlCordView connectionPearlCord = ViewBindings.findChildViewById(rootView, id);
      if (connectionPearlCord == null) {
        break missingId;
      }

      id = R.id.connectionRealtimeInfoContainer;
      LinearLayout connectionRealtimeInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (connectionRealtimeInfoContainer == null) {
        break missingId;
      }

      id = R.id.connectionRealtimeInfoIcon;
      ImageView connectionRealtimeInfoIcon = ViewBindings.findChildViewById(rootView, id);
      if (connectionRealtimeInfoIcon == null) {
        break missingId;
      }

      id = R.id.connectionSummary;
      ConnectionTitleLineView connectionSummary = ViewBindings.findChildViewById(rootView, id);
      if (connectionSummary == null) {
        break missingId;
      }

      id = R.id.connectionSummaryCollapsed;
      ConnectionTitleLineView connectionSummaryCollapsed = ViewBindings.findChildViewById(rootView, id);
      if (connectionSummaryCollapsed == null) {
        break missingId;
      }

      id = R.id.expandedContent;
      ConstraintLayout expandedContent = ViewBindings.findChildViewById(rootView, id);
      if (expandedContent == null) {
        break missingId;
      }

      id = R.id.headerContent;
      RoundFrameLayout headerContent = ViewBindings.findChildViewById(rootView, id);
      if (headerContent == null) {
        break missingId;
      }

      id = R.id.lastUpdate;
      LastUpdatedTextView lastUpdate = ViewBindings.findChildViewById(rootView, id);
      if (lastUpdate == null) {
        break missingId;
      }

      id = R.id.loadingIndicator;
      GradientProgressBar loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.moreOptions;
      ImageButton moreOptions = ViewBindings.findChildViewById(rootView, id);
      if (moreOptions == null) {
        break missingId;
      }

      id = R.id.pearlCordContainer;
      LinearLayout pearlCordContainer = ViewBindings.findChildViewById(rootView, id);
      if (pearlCordContainer == null) {
        break missingId;
      }

      id = R.id.primaryButton;
      MaterialButton primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = R.id.space2;
      Space space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      // All sixteen lookups succeeded by this point, so every argument is non-null, as the
      // constructor's annotations require.
      return new ConnectionHeaderBinding(rootView, connectionDateTimeAndDuration,
          connectionDepartureTime, connectionDestinationTime, connectionPearlCord,
          connectionRealtimeInfoContainer, connectionRealtimeInfoIcon, connectionSummary,
          connectionSummaryCollapsed, expandedContent, headerContent, lastUpdate, loadingIndicator,
          moreOptions, pearlCordContainer, primaryButton, space);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message;
    // it throws Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported by throwing rather than by returning a partly filled binding; the
    // resource name is appended after the fixed prefix.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
