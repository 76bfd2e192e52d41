/*
 * Gives typed access to the views of a journey station row: times and delay texts, platform and
 * station names, accessibility, cancelled and undefined-delay groups, an occupancy view, and
 * layout helpers such as a barrier, a guideline and an anchor view. Unlike the merged bindings,
 * inflate creates a standalone row and attaches it only on request, then binds against the new row
 * itself. bind resolves the children in a fixed sequence, casts the root partway through for the
 * layout field, and constructs the binding only when every lookup succeeded.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;

import ch.sbb.mobile.android.vnext.uicomponents.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.OccupancyView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class JourneyInformationStationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A constraint Group rather than a container; its visibility is applied to the views it
   * references, which bind does not check.
   */
  @NonNull
  public final Group accessibility;

  @NonNull
  public final ImageView accessibilityIcon;

  @NonNull
  public final TextView accessibilityText;

  /**
   * A Barrier positions views by the edges of the views it references and draws nothing itself.
   */
  @NonNull
  public final Barrier arrivalBarrier;

  @NonNull
  public final TextView arrivalDelayText;

  @NonNull
  public final TextView arrivalTimeText;

  @NonNull
  public final Group cancelled;

  @NonNull
  public final ImageView cancelledIcon;

  @NonNull
  public final TextView cancelledText;

  /**
   * Points to the same object as rootView, so getRoot and layout are interchangeable; it is not
   * looked up by ID and can never be the reported missing view.
   */
  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final ImageView departureDelayIcon;

  @NonNull
  public final TextView departureDelayText;

  @NonNull
  public final TextView departureDelayTextBox;

  @NonNull
  public final TextView departureTimeText;

  @NonNull
  public final OccupancyView occupancy;

  /**
   * Typed only as View, so it may be any view class in the layout.
   */
  @NonNull
  public final View pearlCoordViewAnchor;

  /**
   * A Guideline is an invisible positioning aid, yet it is bound like the other children, so
   * removing it from the layout makes bind fail.
   */
  @NonNull
  public final Guideline pearlCordGuideline;

  @NonNull
  public final TextView platformText;

  @NonNull
  public final TextView serviceAttributeText;

  @NonNull
  public final TextView stationNameText;

  /**
   * Another Group; like accessibility and cancelled it holds references to other views, not views
   * of its own.
   */
  @NonNull
  public final Group undefinedDelay;

  private JourneyInformationStationBinding(@NonNull ConstraintLayout rootView,
      @NonNull Group accessibility, @NonNull ImageView accessibilityIcon,
      @NonNull TextView accessibilityText, @NonNull Barrier arrivalBarrier,
      @NonNull TextView arrivalDelayText, @NonNull TextView arrivalTimeText,
      @NonNull Group cancelled, @NonNull ImageView cancelledIcon, @NonNull TextView cancelledText,
      @NonNull ConstraintLayout layout, @NonNull ImageView departureDelayIcon,
      @NonNull TextView departureDelayText, @NonNull TextView departureDelayTextBox,
      @NonNull TextView departureTimeText, @NonNull OccupancyView occupancy,
      @NonNull View pearlCoordViewAnchor, @NonNull Guideline pearlCordGuideline,
      @NonNull TextView platformText, @NonNull TextView serviceAttributeText,
      @NonNull TextView stationNameText, @NonNull Group undefinedDelay) {
    this.rootView = rootView;
    this.accessibility = accessibility;
    this.accessibilityIcon = accessibilityIcon;
    this.accessibilityText = accessibilityText;
    this.arrivalBarrier = arrivalBarrier;
    this.arrivalDelayText = arrivalDelayText;
    this.arrivalTimeText = arrivalTimeText;
    this.cancelled = cancelled;
    this.cancelledIcon = cancelledIcon;
    this.cancelledText = cancelledText;
    this.layout = layout;
    this.departureDelayIcon = departureDelayIcon;
    this.departureDelayText = departureDelayText;
    this.departureDelayTextBox = departureDelayTextBox;
    this.departureTimeText = departureTimeText;
    this.occupancy = occupancy;
    this.pearlCoordViewAnchor = pearlCoordViewAnchor;
    this.pearlCordGuideline = pearlCordGuideline;
    this.platformText = platformText;
    this.serviceAttributeText = serviceAttributeText;
    this.stationNameText = stationNameText;
    this.undefinedDelay = undefinedDelay;
  }

  /**
   * Returns the row created by inflate, or the view passed to bind, already typed as
   * ConstraintLayout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static JourneyInformationStationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false lets parent supply layout parameters without adding the
    // row, so attaching stays under attachToParent's control.
    View root = inflater.inflate(R.layout.item_journey_information_station, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it; with false,
    // parent may be null.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind receives the new row, not parent, so the lookups stay inside this row even when the
    // parent holds other rows.
    return bind(root);
  }

  @NonNull
  public static JourneyInformationStationBinding bind(@NonNull View rootView) {
    // Looks up each required child in order; the first missing one is reported by its ID.
    int id;
    // Example: a row lacking only platformText passes the occupancy, anchor and guideline lookups,
    // breaks while id holds the platformText ID, and serviceAttributeText, stationNameText and
    // undefinedDelay are never looked up.
    missingId: {
      id = R.id.accessibility;
      Group accessibility = ViewBindings.findChildViewById(rootView, id);
      if (accessibility == null) {
        break missingId;
      }

      id = R.id.accessibilityIcon;
      ImageView accessibilityIcon = ViewBindings.findChildViewById(rootView, id);
      if (accessibilityIcon == null) {
        break missingId;
      }

      id = R.id.accessibilityText;
      TextView accessibilityText = ViewBindings.findChildViewById(rootView, id);
      if (accessibilityText == null) {
        break missingId;
      }

      id = R.id.arrivalBarrier;
      Barrier arrivalBarrier = ViewBindings.findChildViewById(rootView, id);
      if (arrivalBarrier == null) {
        break missingId;
      }

      id = R.id.arrivalDelayText;
      TextView arrivalDelayText = ViewBindings.findChildViewById(rootView, id);
      if (arrivalDelayText == null) {
        break missingId;
      }

      id = R.id.arrivalTimeText;
      TextView arrivalTimeText = ViewBindings.findChildViewById(rootView, id);
      if (arrivalTimeText == null) {
        break missingId;
      }

      id = R.id.cancelled;
      Group cancelled = ViewBindings.findChildViewById(rootView, id);
      if (cancelled == null) {
        break missingId;
      }

      id = R.id.cancelledIcon;
      ImageView cancelledIcon = ViewBindings.findChildViewById(rootView, id);
      if (cancelledIcon == null) {
        break missingId;
      }

      id = R.id.cancelledText;
      TextView cancelledText = ViewBindings.findChildViewById(rootView, id);
      if (cancelledText == null) {
        break missingId;
      }

      // The root cast happens here, after the cancelled views are found; a root that is not a
      // ConstraintLayout therefore throws ClassCastException at this point, while any missing view
      // earlier in the sequence is reported first.
      ConstraintLayout layout = (ConstraintLayout) rootView;

      id = R.id.departureDelayIcon;
      ImageView departureDelayIcon = ViewBindings.findChildViewById(rootView, id);
      if (departureDelayIcon == null) {
        break missingId;
      }

      id = R.id.departureDelayText;
      TextView departureDelayText = ViewBindings.findChildViewById(rootView, id);
      if (departureDelayText == null) {
        break missingId;
      }

      id = R.id.departureDelayTextBox;
      TextView departureDelayTextBox = ViewBindings.findChildViewById(rootView, id);
      if (departureDelayTextBox == null) {
        break missingId;
      }

      id = R.id.departureTimeText;
      TextView departureTimeText = ViewBindings.findChildViewById(rootView, id);
      if (departureTimeText == null) {
        break missingId;
      }

      id = R.id.occupancy;
      OccupancyView occupancy = ViewBindings.findChildViewById(rootView, id);
      if (occupancy == null) {
        break missingId;
      }

      id = R.id.pearlCoordViewAnchor;
      View pearlCoordViewAnchor = ViewBindings.findChildViewById(rootView, id);
      if (pearlCoordViewAnchor == null) {
        break missingId;
      }

      id = R.id.pearlCordGuideline;
      Guideline pearlCordGuideline = ViewBindings.findChildViewById(rootView, id);
      if (pearlCordGuideline == null) {
        break missingId;
      }

      id = R.id.platformText;
      TextView platformText = ViewBindings.findChildViewById(rootView, id);
      if (platformText == null) {
        break missingId;
      }

      id = R.id.serviceAttributeText;
      TextView serviceAttributeText = ViewBindings.findChildViewById(rootView, id);
      if (serviceAttributeText == null) {
        break missingId;
      }

      id = R.id.stationNameText;
      TextView stationNameText = ViewBindings.findChildViewById(rootView, id);
      if (stationNameText == null) {
        break missingId;
      }

      id = R.id.undefinedDelay;
      Group undefinedDelay = ViewBindings.findChildViewById(rootView, id);
      if (undefinedDelay == null) {
        break missingId;
      }

      return new JourneyInformationStationBinding((ConstraintLayout) rootView, accessibility,
          accessibilityIcon, accessibilityText, arrivalBarrier, arrivalDelayText, arrivalTimeText,
          cancelled, cancelledIcon, cancelledText, layout, departureDelayIcon, departureDelayText,
          departureDelayTextBox, departureTimeText, occupancy, pearlCoordViewAnchor,
          pearlCordGuideline, platformText, serviceAttributeText, stationNameText, undefinedDelay);
    }
    // getResourceName renders that ID in package:type/name form, giving the view's layout ID
    // rather than the field name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
