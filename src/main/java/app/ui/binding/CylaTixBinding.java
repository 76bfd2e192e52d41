/*
 * Collects the typed children of a layout that is inflated straight into a caller-supplied parent,
 * so the binding's root is that parent rather than a view of its own. inflateInto adds the
 * layout's views to the parent and then calls bind on it. bind resolves twenty-one children by id
 * in a fixed order and passes them, with the parent, to the private constructor. One child,
 * options, is not kept as a view but is wrapped in its own DateTimeFilterBinding. getRoot
 * therefore returns the same parent the caller supplied.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.uicomponents.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.ConnectionTitleLineView;
import ch.sbb.mobile.android.vnext.uicomponents.views.GradientProgressBar;
import ch.sbb.mobile.android.vnext.uicomponents.views.input.CylaTixInputLayout;

public final class CylaTixBinding implements ViewBinding {
  /**
   * The parent passed to inflateInto, or whatever view bind was given, not a view created by this
   * layout; it is typed as View because bind accepts any View and applies no cast.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageButton switchButton;

  @NonNull
  public final CylaTixInputLayout departureInput;

  @NonNull
  public final CylaTixInputLayout destinationInput;

  @NonNull
  public final FrameLayout iconDeparture;

  @NonNull
  public final ImageView iconDepartureImage;

  @NonNull
  public final ProgressBar iconDepartureLoading;

  @NonNull
  public final FrameLayout iconDestination;

  @NonNull
  public final ImageView iconDestinationImage;

  @NonNull
  public final ProgressBar iconDestinationLoading;

  /**
   * A ConstraintLayout Barrier is a helper object that is still found by id like the other
   * children, so its absence also makes bind fail.
   */
  @NonNull
  public final Barrier inputFieldBarrier;

  @NonNull
  public final GradientProgressBar loadingIndicator;

  /**
   * Nested binding for the child with id options, built by DateTimeFilterBinding.bind from that
   * subtree rather than stored as a raw view.
   */
  @NonNull
  public final DateTimeFilterBinding options;

  /**
   * Kept as a plain View, so bind checks only that a view with this id exists, not its class.
   */
  @NonNull
  public final View pearlCord;

  @NonNull
  public final FrameLayout summary;

  @NonNull
  public final ConnectionTitleLineView summaryTitle;

  /**
   * via1 to via3 are each paired with an icon field; all six are required, so a layout offering
   * fewer via inputs cannot be bound.
   */
  @NonNull
  public final CylaTixInputLayout via1;

  @NonNull
  public final ImageView via1Icon;

  @NonNull
  public final CylaTixInputLayout via2;

  @NonNull
  public final ImageView via2Icon;

  @NonNull
  public final CylaTixInputLayout via3;

  @NonNull
  public final ImageView via3Icon;

  private CylaTixBinding(@NonNull final View rootView,
      @NonNull final ImageButton switchButton, @NonNull final CylaTixInputLayout departureInput,
      @NonNull final CylaTixInputLayout destinationInput,
      @NonNull final FrameLayout iconDeparture,
      @NonNull final ImageView iconDepartureImage,
      @NonNull final ProgressBar iconDepartureLoading,
      @NonNull final FrameLayout iconDestination,
      @NonNull final ImageView iconDestinationImage,
      @NonNull final ProgressBar iconDestinationLoading,
      @NonNull final Barrier inputFieldBarrier, @NonNull final GradientProgressBar loadingIndicator,
      @NonNull final DateTimeFilterBinding options, @NonNull final View pearlCord,
      @NonNull final FrameLayout summary, @NonNull final ConnectionTitleLineView summaryTitle,
      @NonNull final CylaTixInputLayout via1, @NonNull final ImageView via1Icon,
      @NonNull final CylaTixInputLayout via2, @NonNull final ImageView via2Icon,
      @NonNull final CylaTixInputLayout via3, @NonNull final ImageView via3Icon) {
    this.rootView = rootView;
    this.switchButton = switchButton;
    this.departureInput = departureInput;
    this.destinationInput = destinationInput;
    this.iconDeparture = iconDeparture;
    this.iconDepartureImage = iconDepartureImage;
    this.iconDepartureLoading = iconDepartureLoading;
    this.iconDestination = iconDestination;
    this.iconDestinationImage = iconDestinationImage;
    this.iconDestinationLoading = iconDestinationLoading;
    this.inputFieldBarrier = inputFieldBarrier;
    this.loadingIndicator = loadingIndicator;
    this.options = options;
    this.pearlCord = pearlCord;
    this.summary = summary;
    this.summaryTitle = summaryTitle;
    this.via1 = via1;
    this.via1Icon = via1Icon;
    this.via2 = via2;
    this.via2Icon = via2Icon;
    this.via3 = via3;
    this.via3Icon = via3Icon;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CylaTixBinding inflateInto(@NonNull final LayoutInflater inflater,
      @NonNull final ViewGroup parent) {
    // The explicit check gives a NullPointerException naming parent instead of failing later
    // inside the inflater.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the new views to parent, since a non-null root means
    // attachToRoot is true; its return value is not kept, so the children are read back from
    // parent.
    inflater.inflate(R.layout.view_dep_dest, parent);
    return bind(parent);
  }

  @NonNull
  public static CylaTixBinding bind(@NonNull final View rootView) {
    // Looks up each child in order; the first missing one is reported by its id.
    int id;
    // The labelled block lets each failed lookup jump past the return to the throw below while id
    // still holds the id just tried; the label and the later String missingId share a name but
    // live in separate Java namespaces.
    missingId: {
      id = R.id.dep_dest_switch_button;
      // findChildViewById searches only the descendants of rootView, and its result is assigned to
      // the declared type, so a view of a different class under this id throws ClassCastException.
      ImageButton switchButton = ViewBindings.findChildViewById(rootView, id);
      if (switchButton == null) {
        break missingId;
      }

      id = R.id.departureInput;
      CylaTixInputLayout departureInput = ViewBindings.findChildViewById(rootView, id);
      if (departureInput == null) {
        break missingId;
      }

      id = R.id.destinationInput;
      CylaTixInputLayout destinationInput = ViewBindings.findChildViewById(rootView, id);
      if (destinationInput == null) {
        break missingId;
      }

      id = R.id.iconDeparture;
      FrameLayout iconDeparture = ViewBindings.findChildViewById(rootView, id);
      if (iconDeparture == null) {
        break missingId;
      }

      id = R.id.iconDepartureImageView;
      ImageView iconDepartureImage = ViewBindings.findChildViewById(rootView, id);
      if (iconDepartureImage == null) {
        break missingId;
      }

      id = R.id.iconDepartureLoadingView;
      ProgressBar iconDepartureLoading = ViewBindings.findChildViewById(rootView, id);
      if (iconDepartureLoading == null) {
        break missingId;
      }

      id = R.id.iconDestination;
      FrameLayout iconDestination = ViewBindings.findChildViewById(rootView, id);
      if (iconDestination == null) {
        break missingId;
      }

      id = R.id.iconDestinationImageView;
      ImageView iconDestinationImage = ViewBindings.findChildViewById(rootView, id);
      if (iconDestinationImage == null) {
        break missingId;
      }

      id = R.id.iconDestinationLoadingView;
      ProgressBar iconDestinationLoading = ViewBindings.findChildViewById(rootView, id);
      if (iconDestinationLoading == null) {
        break missingId;
      }

      id = R.id.inputFieldBarrier;
      Barrier inputFieldBarrier = ViewBindings.findChildViewById(rootView, id);
      if (inputFieldBarrier == null) {
        break missingId;
      }

      id = R.id.loadingIndicator;
      GradientProgressBar loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      View options;
      id = R.id.options;
      options = ViewBindings.findChildViewById(rootView, id);
      if (options == null) {
        break missingId;
      }
      // Built before the remaining lookups, so any exception raised inside
      // DateTimeFilterBinding.bind propagates out of this method ahead of the check on pearlCord
      // and later ids.
      DateTimeFilterBinding binding_options = DateTimeFilterBinding.bind(options);

      id = R.id.pearlCord;
      View pearlCord = ViewBindings.findChildViewById(rootView, id);
      if (pearlCord == null) {
        break missingId;
      }

      id = R.id.summary;
      FrameLayout summary = ViewBindings.findChildViewById(rootView, id);
      if (summary == null) {
        break missingId;
      }

      id = R.id.summary_title;
      ConnectionTitleLineView summaryTitle = ViewBindings.findChildViewById(rootView, id);
      if (summaryTitle == null) {
        break missingId;
      }

      id = R.id.via1;
      CylaTixInputLayout via1 = ViewBindings.findChildViewById(rootView, id);
      if (via1 == null) {
        break missingId;
      }

      id = R.id.via1Icon;
      ImageView via1Icon = ViewBindings.findChildViewById(rootView, id);
      if (via1Icon == null) {
        break missingId;
      }

      id = R.id.via2;
      CylaTixInputLayout via2 = ViewBindings.findChildViewById(rootView, id);
      if (via2 == null) {
        break missingId;
      }

      id = R.id.via2Icon;
      ImageView via2Icon = ViewBindings.findChildViewById(rootView, id);
      if (via2Icon == null) {
        break missingId;
      }

      id = R.id.via3;
      CylaTixInputLayout via3 = ViewBindings.findChildViewById(rootView, id);
      if (via3 == null) {
        break missingId;
      }

      id = R.id.via3Icon;
      ImageView via3Icon = ViewBindings.findChildViewById(rootView, id);
      if (via3Icon == null) {
        break missingId;
      }

      // Reached only when all twenty-one lookups succeeded; the nested options binding is passed
      // in place of the raw options view.
      return new CylaTixBinding(rootView, switchButton, departureInput, destinationInput,
          iconDeparture, iconDepartureImage, iconDepartureLoading, iconDestination,
          iconDestinationImage, iconDestinationLoading, inputFieldBarrier, loadingIndicator,
          binding_options, pearlCord, summary, summaryTitle, via1, via1Icon, via2, via2Icon, via3,
          via3Icon);
    }
    // Turns the int id into its full resource name of the form package:id/entry; for example, if
    // via2 were absent, id would still equal R.id.via2 and that name would appear in the message.
    final String missingId = rootView.getResources().getResourceName(id);
    // bind never returns null: it either returns a complete binding or throws here.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
