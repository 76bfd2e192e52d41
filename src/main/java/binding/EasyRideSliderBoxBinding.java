/*
 * Binds the check-in slider's nine views. inflate attaches the layout to the given parent and then
 * calls bind on that parent, which looks up each view by id in a fixed order. The binding is built
 * only when every view is found. A missing view ends the lookup at the first gap and throws a
 * NullPointerException naming that id's resource. The public fields are set once in the private
 * constructor and never change.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.R;

/**
 * Views of the check-in slider (a merge layout): they are inflated straight into the slider box,
 * which is then the binding's root.
 */
public final class EasyRideSliderBoxBinding implements ViewBinding {
  /**
   * Holds the parent passed to inflate, or whatever view was given to bind, and getRoot returns
   * it.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView checkedInIcon;

  @NonNull
  public final TextView checkedInLabel;

  @NonNull
  public final ImageView checkedOutIcon;

  @NonNull
  public final TextView checkedOutLabel;

  @NonNull
  public final ImageView circleImage;

  @NonNull
  public final TextView circleLabel;

  @NonNull
  public final FrameLayout circleView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final View track;

  private EasyRideSliderBoxBinding(@NonNull View rootView, @NonNull ImageView checkedInIcon,
      @NonNull TextView checkedInLabel, @NonNull ImageView checkedOutIcon,
      @NonNull TextView checkedOutLabel, @NonNull ImageView circleImage,
      @NonNull TextView circleLabel, @NonNull FrameLayout circleView,
      @NonNull ProgressBar progressBar, @NonNull View track) {
    this.rootView = rootView;
    this.checkedInIcon = checkedInIcon;
    this.checkedInLabel = checkedInLabel;
    this.checkedOutIcon = checkedOutIcon;
    this.checkedOutLabel = checkedOutLabel;
    this.circleImage = circleImage;
    this.circleLabel = circleLabel;
    this.circleView = circleView;
    this.progressBar = progressBar;
    this.track = track;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static EasyRideSliderBoxBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The explicit check turns a null parent into a NullPointerException with the message "parent"
    // before any inflation, even though the parameter is annotated @NonNull.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Passing the parent attaches the merged views to it, because a merge layout has no root view
    // of its own to return.
    inflater.inflate(R.layout.easy_ride_slider_box, parent);
    // The parent, not an inflated view, is bound and becomes the root.
    return bind(parent);
  }

  @NonNull
  public static EasyRideSliderBoxBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so after a break it holds the id that was not found.
    int id;
    // Each failed lookup breaks out of this labeled block to the error code below it. Reaching the
    // end of the block means every view was found.
    missingId: {
      id = R.id.checkedInIcon;
      // The lookup searches inside rootView for a view with this id, typed as the declared view
      // class.
      ImageView checkedInIcon = ViewBindings.findChildViewById(rootView, id);
      if (checkedInIcon == null) {
        break missingId;
      }
      id = R.id.checkedInLabel;
      TextView checkedInLabel = ViewBindings.findChildViewById(rootView, id);
      if (checkedInLabel == null) {
        break missingId;
      }
      id = R.id.checkedOutIcon;
      ImageView checkedOutIcon = ViewBindings.findChildViewById(rootView, id);
      if (checkedOutIcon == null) {
        break missingId;
      }
      id = R.id.checkedOutLabel;
      TextView checkedOutLabel = ViewBindings.findChildViewById(rootView, id);
      if (checkedOutLabel == null) {
        break missingId;
      }
      id = R.id.circleImage;
      ImageView circleImage = ViewBindings.findChildViewById(rootView, id);
      if (circleImage == null) {
        break missingId;
      }
      id = R.id.circleLabel;
      TextView circleLabel = ViewBindings.findChildViewById(rootView, id);
      if (circleLabel == null) {
        break missingId;
      }
      id = R.id.circleView;
      FrameLayout circleView = ViewBindings.findChildViewById(rootView, id);
      if (circleView == null) {
        break missingId;
      }
      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }
      id = R.id.track;
      View track = ViewBindings.findChildViewById(rootView, id);
      if (track == null) {
        break missingId;
      }
      // Reached only when all nine lookups returned non-null views.
      return new EasyRideSliderBoxBinding(rootView, checkedInIcon, checkedInLabel, checkedOutIcon,
          checkedOutLabel, circleImage, circleLabel, circleView, progressBar, track);
    }
    // For example, if both checked-in views are found but checkedOutIcon is not, id is still
    // R.id.checkedOutIcon here, and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
