/*
 * Gives typed access to the three text views of the connection overview error item: a code, a text
 * and a title. inflate creates the item from item_connection_overview_error and passes the new
 * root to bind. bind looks up each text view by id in a fixed order, and only then casts the root
 * and builds the instance. The first lookup that fails stops the rest and becomes a
 * NullPointerException naming that id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.uicomponents.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundConstraintLayout;

/**
 * Holds the views of the connection overview error item layout, found once so callers read fields
 * instead of calling findViewById again.
 */
public final class ConnectionOverviewErrorBinding implements ViewBinding {
  /**
   * Returned by getRoot with its rounded layout type, so callers can use it without casting.
   */
  @NonNull
  private final RoundConstraintLayout rootView;

  @NonNull
  public final TextView itemBrareDexErrorCode;

  @NonNull
  public final TextView itemBrareDexErrorText;

  @NonNull
  public final TextView itemBrareDexErrorTitle;

  /**
   * Private; bind is the only caller, after checking that every view is present.
   */
  private ConnectionOverviewErrorBinding(@NonNull RoundConstraintLayout rootView,
      @NonNull TextView itemBrareDexErrorCode,
      @NonNull TextView itemBrareDexErrorText,
      @NonNull TextView itemBrareDexErrorTitle) {
    this.rootView = rootView;
    this.itemBrareDexErrorCode = itemBrareDexErrorCode;
    this.itemBrareDexErrorText = itemBrareDexErrorText;
    this.itemBrareDexErrorTitle = itemBrareDexErrorTitle;
  }

  @Override
  @NonNull
  public RoundConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConnectionOverviewErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but attachToParent false lets the parent supply layout params, and
    // the attach is then done explicitly below.
    View root = inflater.inflate(R.layout.item_connection_overview_error, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws here, since parent is only null-checked by
      // inflate's contract.
      parent.addView(root);
    }
    // Binding happens after the optional attach, so if a view is missing the root is already in
    // parent when the exception is thrown.
    return bind(root);
  }

  @NonNull
  public static ConnectionOverviewErrorBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, so a missing one can be reported by name.
    int id;
    // Each failed lookup breaks out of this block with id still naming the view that was not
    // found.
    missingId: {
      id = R.id.itemBrareDexErrorCode;
      TextView itemBrareDexErrorCode = ViewBindings.findChildViewById(rootView, id);
      if (itemBrareDexErrorCode == null) {
        break missingId;
      }

      // The order is code, text, title; if code and title are both absent, only code is reported.
      id = R.id.itemBrareDexErrorText;
      TextView itemBrareDexErrorText = ViewBindings.findChildViewById(rootView, id);
      if (itemBrareDexErrorText == null) {
        break missingId;
      }

      id = R.id.itemBrareDexErrorTitle;
      TextView itemBrareDexErrorTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemBrareDexErrorTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a RoundConstraintLayout.
      return new ConnectionOverviewErrorBinding((RoundConstraintLayout) rootView,
          itemBrareDexErrorCode, itemBrareDexErrorText,
          itemBrareDexErrorTitle);
    }
    // getResourceName throws Resources.NotFoundException if id is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means callers never receive a binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
