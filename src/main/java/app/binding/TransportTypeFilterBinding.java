/*
 * Ties a transport-type filter layout to typed fields: an SbbCheckboxGroup, an SbbCheckboxParent
 * named train, and ten SbbCheckbox children. inflate adds the layout's views straight into a
 * required parent and then binds that parent, so the parent becomes the root. bind checks all
 * twelve ids in a fixed order and throws naming the first one missing. Only when all are found
 * does it build the binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.checkbox.SbbCheckbox;
import ch.sbb.mobile.android.vnext.uicomponents.views.checkbox.SbbCheckboxGroup;
import ch.sbb.mobile.android.vnext.uicomponents.views.checkbox.SbbCheckboxParent;

public final class TransportTypeFilterBinding implements ViewBinding {
  /**
   * Typed as plain View because after inflate this is the caller's parent, which can be any
   * ViewGroup.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final SbbCheckbox bus;

  @NonNull
  public final SbbCheckbox cablecar;

  @NonNull
  public final SbbCheckboxGroup transportTypeGroup;

  @NonNull
  public final SbbCheckbox ship;

  /**
   * The only field of type SbbCheckboxParent; the six train-prefixed fields below are plain
   * SbbCheckbox.
   */
  @NonNull
  public final SbbCheckboxParent train;

  @NonNull
  public final SbbCheckbox trainEc;

  @NonNull
  public final SbbCheckbox trainExtra;

  @NonNull
  public final SbbCheckbox trainIce;

  @NonNull
  public final SbbCheckbox trainIr;

  @NonNull
  public final SbbCheckbox trainRe;

  @NonNull
  public final SbbCheckbox trainS;

  @NonNull
  public final SbbCheckbox tram;

  /**
   * Private, so each instance comes from bind, with all twelve views confirmed non-null first.
   */
  private TransportTypeFilterBinding(@NonNull View rootView, @NonNull SbbCheckbox bus,
      @NonNull SbbCheckbox cablecar, @NonNull SbbCheckboxGroup transportTypeGroup,
      @NonNull SbbCheckbox ship, @NonNull SbbCheckboxParent train, @NonNull SbbCheckbox trainEc,
      @NonNull SbbCheckbox trainExtra, @NonNull SbbCheckbox trainIce, @NonNull SbbCheckbox trainIr,
      @NonNull SbbCheckbox trainRe, @NonNull SbbCheckbox trainS, @NonNull SbbCheckbox tram) {
    this.rootView = rootView;
    this.bus = bus;
    this.cablecar = cablecar;
    this.transportTypeGroup = transportTypeGroup;
    this.ship = ship;
    this.train = train;
    this.trainEc = trainEc;
    this.trainExtra = trainExtra;
    this.trainIce = trainIce;
    this.trainIr = trainIr;
    this.trainRe = trainRe;
    this.trainS = trainS;
    this.tram = tram;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TransportTypeFilterBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The layout's views are added into parent, so a null parent is rejected at once with the
    // argument's name, before the inflater runs.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate adds the views to parent. The returned view is dropped because bind
    // then runs on parent itself.
    inflater.inflate(R.layout.view_transport_type_filter_group, parent);
    // The twelve ids are searched among all of parent's children, so views that parent already
    // held are searched as well.
    return bind(parent);
  }

  @NonNull
  public static TransportTypeFilterBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be reported by name.
    int id;
    // Each null lookup breaks out of this block with id still holding the failed id. For example,
    // if tram alone is missing, the eleven lookups before it succeed and tram's id is reported.
    missingId: {
      id = R.id.transport_type_bus;
      SbbCheckbox bus = ViewBindings.findChildViewById(rootView, id);
      if (bus == null) {
        break missingId;
      }

      id = R.id.transport_type_cablecar;
      SbbCheckbox cablecar = ViewBindings.findChildViewById(rootView, id);
      if (cablecar == null) {
        break missingId;
      }

      id = R.id.transport_type_group;
      SbbCheckboxGroup transportTypeGroup = ViewBindings.findChildViewById(rootView, id);
      if (transportTypeGroup == null) {
        break missingId;
      }

      id = R.id.transport_type_ship;
      SbbCheckbox ship = ViewBindings.findChildViewById(rootView, id);
      if (ship == null) {
        break missingId;
      }

      id = R.id.transport_type_train;
      SbbCheckboxParent train = ViewBindings.findChildViewById(rootView, id);
      if (train == null) {
        break missingId;
      }

      id = R.id.transport_type_train_ec;
      SbbCheckbox trainEc = ViewBindings.findChildViewById(rootView, id);
      if (trainEc == null) {
        break missingId;
      }

      id = R.id.transport_type_train_extra;
      SbbCheckbox trainExtra = ViewBindings.findChildViewById(rootView, id);
      if (trainExtra == null) {
        break missingId;
      }

      id = R.id.transport_type_train_ice;
      SbbCheckbox trainIce = ViewBindings.findChildViewById(rootView, id);
      if (trainIce == null) {
        break missingId;
      }

      id = R.id.transport_type_train_ir;
      SbbCheckbox trainIr = ViewBindings.findChildViewById(rootView, id);
      if (trainIr == null) {
        break missingId;
      }

      id = R.id.transport_type_train_re;
      SbbCheckbox trainRe = ViewBindings.findChildViewById(rootView, id);
      if (trainRe == null) {
        break missingId;
      }

      id = R.id.transport_type_train_s;
      SbbCheckbox trainS = ViewBindings.findChildViewById(rootView, id);
      if (trainS == null) {
        break missingId;
      }

      id = R.id.transport_type_tram;
      SbbCheckbox tram = ViewBindings.findChildViewById(rootView, id);
      if (tram == null) {
        break missingId;
      }

      // No cast is applied here, so rootView may be any view whose descendants carry all twelve
      // ids.
      return new TransportTypeFilterBinding(rootView, bus, cablecar, transportTypeGroup, ship,
          train, trainEc, trainExtra, trainIce, trainIr, trainRe, trainS, tram);
    }
    // getResourceName turns the first missing id into a readable name, which is appended to the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
