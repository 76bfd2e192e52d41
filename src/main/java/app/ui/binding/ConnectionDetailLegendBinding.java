/*
 * Gives typed access to a FrameLayout root and the LegendView inside it. inflate creates the
 * detached view, adds it to parent on request and delegates to bind, which finds the legend by id
 * or throws NullPointerException naming that id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.uicomponents.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.LegendView;

public final class ConnectionDetailLegendBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LegendView connectionLegend;

  private ConnectionDetailLegendBinding(@NonNull FrameLayout rootView,
      @NonNull LegendView connectionLegend) {
    this.rootView = rootView;
    this.connectionLegend = connectionLegend;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConnectionDetailLegendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach off keeps the returned view as the FrameLayout root that bind casts, while parent
    // still supplies layout params.
    View root = inflater.inflate(R.layout.item_connection_detail_legend, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConnectionDetailLegendBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out so the id of the missing view is reported.
    int id;
    missingId: {
      id = R.id.connectionLegend;
      LegendView connectionLegend = ViewBindings.findChildViewById(rootView, id);
      if (connectionLegend == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a FrameLayout, even when the legend is
      // found.
      return new ConnectionDetailLegendBinding((FrameLayout) rootView, connectionLegend);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
