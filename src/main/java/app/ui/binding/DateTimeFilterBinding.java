/*
 * Binds an already inflated date and time filter bar with a ConstraintLayout root, holding text
 * views, a container, an ImageView and two ImageButtons. It offers no inflate method, so the
 * caller must already hold the hierarchy and pass its root to bind. bind resolves the seven
 * children in order and builds the binding only when all of them are present.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.uicomponents.R;

public final class DateTimeFilterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final LinearLayout dateTimeContainer;

  @NonNull
  public final ImageView filterEnabled;

  @NonNull
  public final ImageButton optionsButton;

  @NonNull
  public final ImageButton refreshButton;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView timetableTypeText;

  private DateTimeFilterBinding(@NonNull ConstraintLayout rootView, @NonNull TextView dateText,
      @NonNull LinearLayout dateTimeContainer, @NonNull ImageView filterEnabled,
      @NonNull ImageButton optionsButton, @NonNull ImageButton refreshButton,
      @NonNull TextView timeText, @NonNull TextView timetableTypeText) {
    this.rootView = rootView;
    this.dateText = dateText;
    this.dateTimeContainer = dateTimeContainer;
    this.filterEnabled = filterEnabled;
    this.optionsButton = optionsButton;
    this.refreshButton = refreshButton;
    this.timeText = timeText;
    this.timetableTypeText = timetableTypeText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be a ConstraintLayout because the final cast requires it; a root of another type
   * throws ClassCastException once all lookups pass.
   */
  @NonNull
  public static DateTimeFilterBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out so the id of the missing view is reported.
    int id;
    missingId: {
      id = R.id.dateText;
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.dateTimeContainer;
      LinearLayout dateTimeContainer = ViewBindings.findChildViewById(rootView, id);
      if (dateTimeContainer == null) {
        break missingId;
      }

      // Some ids use underscores, as filter_enabled here, while the field keeps the camelCase name
      // filterEnabled; renaming the id in the layout means updating this R.id reference.
      id = R.id.filter_enabled;
      ImageView filterEnabled = ViewBindings.findChildViewById(rootView, id);
      if (filterEnabled == null) {
        break missingId;
      }

      id = R.id.options_button;
      ImageButton optionsButton = ViewBindings.findChildViewById(rootView, id);
      if (optionsButton == null) {
        break missingId;
      }

      id = R.id.refresh_button;
      ImageButton refreshButton = ViewBindings.findChildViewById(rootView, id);
      if (refreshButton == null) {
        break missingId;
      }

      // timeText is checked after the buttons, so when both a button and timeText are missing, the
      // button's id is the one reported.
      id = R.id.timeText;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.timetableTypeText;
      TextView timetableTypeText = ViewBindings.findChildViewById(rootView, id);
      if (timetableTypeText == null) {
        break missingId;
      }

      return new DateTimeFilterBinding((ConstraintLayout) rootView, dateText, dateTimeContainer,
          filterEnabled, optionsButton, refreshButton, timeText, timetableTypeText);
    }
    // Every break leaves id set to the lookup that failed, so the message names exactly one
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
