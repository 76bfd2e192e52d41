/*
 * Binds the legend layout, a container and a title, to typed references. inflate puts the layout
 * directly into a required parent and then resolves both views under that parent. bind throws a
 * NullPointerException naming the first missing ID instead of returning a partial binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.uicomponents.R;

import java.util.Objects;

public final class LegendBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout legendContainer;

  @NonNull
  public final TextView legendTitle;

  private LegendBinding(@NonNull View rootView, @NonNull LinearLayout legendContainer,
      @NonNull TextView legendTitle) {
    this.rootView = rootView;
    this.legendContainer = legendContainer;
    this.legendTitle = legendTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LegendBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate attaches the inflated views to parent, which is why the lookup runs
    // on parent rather than on a separate inflated root.
    inflater.inflate(R.layout.view_legend, parent);
    return bind(parent);
  }

  @NonNull
  public static LegendBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, so a missing one can be reported by name.
    int id;
    // If legendContainer is found but legendTitle is not, id is R.id.legendTitle at the break, and
    // that name appears in the exception message.
    missingId: {
      id = R.id.legendContainer;
      LinearLayout legendContainer = ViewBindings.findChildViewById(rootView, id);
      if (legendContainer == null) {
        break missingId;
      }

      id = R.id.legendTitle;
      TextView legendTitle = ViewBindings.findChildViewById(rootView, id);
      if (legendTitle == null) {
        break missingId;
      }

      return new LegendBinding(rootView, legendContainer, legendTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
