/*
 * Gives typed access to the time range picker layout: separate number pickers for start hour,
 * start minute and duration, their headings and a separator. inflate adds the layout's views
 * directly to the given parent and binds that parent, so the parent is the root. bind looks up six
 * ids in a fixed order and throws a NullPointerException naming the first one that is missing. A
 * caller therefore never receives a binding with an absent view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.uicomponents.R;

import com.shawnlin.numberpicker.NumberPicker;

/**
 * Binding class for {@link ch.sbb.mobile.android.vnext.uicomponents.R.layout.view_sbb_time_range_picker}.
 */
public final class TimeRangePickerBinding implements ViewBinding {
  /**
   * After inflate this is the parent passed in, not a view created from the layout.
   */
  @NonNull
  private final View root;

  @NonNull
  public final TextView durationHeading;

  @NonNull
  public final NumberPicker durationPicker;

  /**
   * Typed as a plain View, so any view class carrying this id satisfies the lookup.
   */
  @NonNull
  public final View separator;

  @NonNull
  public final TextView startHeading;

  @NonNull
  public final NumberPicker startHourPicker;

  @NonNull
  public final NumberPicker startMinutePicker;

  private TimeRangePickerBinding(@NonNull View root, @NonNull TextView durationHeading,
      @NonNull NumberPicker durationPicker, @NonNull View separator,
      @NonNull TextView startHeading, @NonNull NumberPicker startHourPicker,
      @NonNull NumberPicker startMinutePicker) {
    this.root = root;
    this.durationHeading = durationHeading;
    this.durationPicker = durationPicker;
    this.separator = separator;
    this.startHeading = startHeading;
    this.startHourPicker = startHourPicker;
    this.startMinutePicker = startMinutePicker;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static TimeRangePickerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Makes a null parent fail immediately with the message parent, because the @NonNull
    // annotation is not checked at run time.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The views are attached to parent here, and bind then finds them by searching parent.
    inflater.inflate(R.layout.view_sbb_time_range_picker, parent);
    return bind(parent);
  }

  /**
   * Any view that contains all six ids among its descendants can be bound; nothing is cached, so
   * each call repeats the lookups.
   */
  @NonNull
  public static TimeRangePickerBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks to the error code after this block, and id keeps the failing value, so
    // if both headings were absent the message would name durationHeading, which is checked first.
    missingId: {
      id = R.id.durationHeading;
      TextView durationHeading = ViewBindings.findChildViewById(rootView, id);
      if (durationHeading == null) {
        break missingId;
      }

      id = R.id.durationPicker;
      NumberPicker durationPicker = ViewBindings.findChildViewById(rootView, id);
      if (durationPicker == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.startHeading;
      TextView startHeading = ViewBindings.findChildViewById(rootView, id);
      if (startHeading == null) {
        break missingId;
      }

      id = R.id.startHourPicker;
      NumberPicker startHourPicker = ViewBindings.findChildViewById(rootView, id);
      if (startHourPicker == null) {
        break missingId;
      }

      id = R.id.startMinutePicker;
      NumberPicker startMinutePicker = ViewBindings.findChildViewById(rootView, id);
      if (startMinutePicker == null) {
        break missingId;
      }

      // Every lookup succeeded, so all constructor arguments are non-null.
      return new TimeRangePickerBinding(rootView, durationHeading, durationPicker, separator,
          startHeading, startHourPicker, startMinutePicker);
    }
    // The id is turned into its resource name for the message; getResourceName throws
    // Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
