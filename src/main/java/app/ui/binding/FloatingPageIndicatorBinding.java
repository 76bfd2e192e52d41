/*
 * Binds a TabLayout with id dynamicModulesPageIndicator that sits inside a caller-supplied parent.
 * inflate adds the layout's content to parent and binds parent itself as the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.uicomponents.R;

import com.google.android.material.tabs.TabLayout;

public final class FloatingPageIndicatorBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TabLayout dynamicModulesPageIndicator;

  private FloatingPageIndicatorBinding(@NonNull View rootView,
      @NonNull TabLayout dynamicModulesPageIndicator) {
    this.rootView = rootView;
    this.dynamicModulesPageIndicator = dynamicModulesPageIndicator;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatingPageIndicatorBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects a null parent up front with the message parent. @NonNull alone does not stop a null
    // at run time, and bind(parent) needs a real view to search.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_floating_page_indicator, parent);
    return bind(parent);
  }

  @NonNull
  public static FloatingPageIndicatorBinding bind(@NonNull View rootView) {
    // Leaving the block reports the id looked up last as missing.
    int id;
    missingId: {
      id = R.id.dynamicModulesPageIndicator;
      // Only child looked up; if it is missing, the message names dynamicModulesPageIndicator.
      TabLayout dynamicModulesPageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (dynamicModulesPageIndicator == null) {
        break missingId;
      }

      // The root stays typed as View, so no cast can fail here.
      return new FloatingPageIndicatorBinding(rootView, dynamicModulesPageIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
