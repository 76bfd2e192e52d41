/*
 * Binds a transport identifier whose content is inflated into a caller-supplied parent, giving
 * typed access to two ImageViews and four TextViews. inflate attaches the content to parent and
 * binds parent as root, so getRoot returns the caller's own view group. bind resolves all six ids
 * in order and throws on the first miss.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.uicomponents.R;

public final class TransportIdentifierBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView oevIcon;

  @NonNull
  public final ImageView transportIcon;

  @NonNull
  public final TextView transportIconFallbackText;

  @NonNull
  public final TextView transportLabel;

  @NonNull
  public final TextView transportLineNumber;

  @NonNull
  public final TextView transportText;

  private TransportIdentifierBinding(@NonNull View rootView, @NonNull ImageView oevIcon,
      @NonNull ImageView transportIcon, @NonNull TextView transportIconFallbackText,
      @NonNull TextView transportLabel, @NonNull TextView transportLineNumber,
      @NonNull TextView transportText) {
    this.rootView = rootView;
    this.oevIcon = oevIcon;
    this.transportIcon = transportIcon;
    this.transportIconFallbackText = transportIconFallbackText;
    this.transportLabel = transportLabel;
    this.transportLineNumber = transportLineNumber;
    this.transportText = transportText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TransportIdentifierBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // This check is explicit because @NonNull is not enforced at run time; a null parent throws
    // with the message parent before inflating.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Inflation attaches to parent, so each further call to this method adds another copy of the
    // content to the same parent.
    inflater.inflate(R.layout.view_transport_identifier, parent);
    return bind(parent);
  }

  @NonNull
  public static TransportIdentifierBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out so the id of the missing view is reported.
    int id;
    missingId: {
      id = R.id.oevIcon;
      ImageView oevIcon = ViewBindings.findChildViewById(rootView, id);
      if (oevIcon == null) {
        break missingId;
      }

      id = R.id.transportIcon;
      ImageView transportIcon = ViewBindings.findChildViewById(rootView, id);
      if (transportIcon == null) {
        break missingId;
      }

      // transportIconFallbackText is its own required lookup after transportIcon; a layout missing
      // both reports transportIcon.
      id = R.id.transportIconFallbackText;
      TextView transportIconFallbackText = ViewBindings.findChildViewById(rootView, id);
      if (transportIconFallbackText == null) {
        break missingId;
      }

      id = R.id.transportLabel;
      TextView transportLabel = ViewBindings.findChildViewById(rootView, id);
      if (transportLabel == null) {
        break missingId;
      }

      id = R.id.transportLineNumber;
      TextView transportLineNumber = ViewBindings.findChildViewById(rootView, id);
      if (transportLineNumber == null) {
        break missingId;
      }

      // This is the last of six lookups and is reported only when every earlier view was found.
      id = R.id.transportText;
      TextView transportText = ViewBindings.findChildViewById(rootView, id);
      if (transportText == null) {
        break missingId;
      }

      // No cast is applied, so the root may be any View; after inflate it is the parent that was
      // passed in.
      return new TransportIdentifierBinding(rootView, oevIcon, transportIcon,
          transportIconFallbackText, transportLabel, transportLineNumber, transportText);
    }
    // id holds the last assigned constant, which is the failing one, since each assignment comes
    // before its lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
