/*
 * Binds an already inflated layout with a ConstraintLayout root to an explanation TextView, an
 * SbbTimeRangePicker and a MaterialButton. bind resolves the three children in that order and
 * calls the private constructor only when every one is present; otherwise it throws a
 * NullPointerException naming the first missing ID.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.picker.SbbTimeRangePicker;

import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TimeRangePickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView explanationText;

  @NonNull
  public final SbbTimeRangePicker timeRangePicker;

  @NonNull
  public final MaterialButton timeRangePickerDone;

  /**
   * Parameters are positional; the call at the end of bind passes the views in this same order.
   */
  private TimeRangePickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView explanationText, @NonNull SbbTimeRangePicker timeRangePicker,
      @NonNull MaterialButton timeRangePickerDone) {
    this.rootView = rootView;
    this.explanationText = explanationText;
    this.timeRangePicker = timeRangePicker;
    this.timeRangePickerDone = timeRangePickerDone;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TimeRangePickerBinding bind(@NonNull View rootView) {
    // Looks up each required child view in turn; the first missing one is reported.
    int id;
    // A break leaves id on the view not found; e.g. if timeRangePickerDone is missing, the text
    // and picker are found first and the message names timeRangePickerDone.
    missingId: {
      id = R.id.explanationText;
      TextView explanationText = ViewBindings.findChildViewById(rootView, id);
      if (explanationText == null) {
        break missingId;
      }

      id = R.id.timeRangePicker;
      SbbTimeRangePicker timeRangePicker = ViewBindings.findChildViewById(rootView, id);
      if (timeRangePicker == null) {
        break missingId;
      }

      id = R.id.timeRangePickerDone;
      MaterialButton timeRangePickerDone = ViewBindings.findChildViewById(rootView, id);
      if (timeRangePickerDone == null) {
        break missingId;
      }

      // Cast only after all lookups succeed; a root of another type throws ClassCastException.
      return new TimeRangePickerBinding((ConstraintLayout) rootView, explanationText, timeRangePicker,
          timeRangePickerDone);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
