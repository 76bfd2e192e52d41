/*
 * Wraps a layout whose root is a RoundLinearLayout and exposes that root twice, as getRoot and as
 * content. inflate builds the layout, adds it to the parent if asked, and binds the new root. bind
 * does no child lookups at all, so a non-null root of the right type is all it needs.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundLinearLayout;

public final class RealtimeInfoSectionBinding implements ViewBinding {
  @NonNull
  private final RoundLinearLayout rootView;

  @NonNull
  public final RoundLinearLayout content;

  private RealtimeInfoSectionBinding(@NonNull RoundLinearLayout rootView,
      @NonNull RoundLinearLayout content) {
    this.rootView = rootView;
    this.content = content;
  }

  @Override
  @NonNull
  public RoundLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RealtimeInfoSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent set to false so that parent only supplies layout parameters.
    // When attachToParent is true, parent must be non-null, because addView is then called on it.
    View root = inflater.inflate(R.layout.item_connection_detail_section_realtime_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RealtimeInfoSectionBinding bind(@NonNull View rootView) {
    // There are no lookups to fail on a null root, so this check is what reports it, naming the
    // argument.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // content is the root itself, cast instead of looked up. A root of another type throws
    // ClassCastException here.
    RoundLinearLayout content = (RoundLinearLayout) rootView;

    return new RealtimeInfoSectionBinding((RoundLinearLayout) rootView, content);
  }
}
