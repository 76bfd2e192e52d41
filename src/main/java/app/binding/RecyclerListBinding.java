/*
 * Binds a layout whose root is a bare RecyclerView with no named children; bind rejects null with
 * a NullPointerException naming rootView, and any other root type fails the cast.
 */
package app.binding;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

public final class RecyclerListBinding implements ViewBinding {
  private final RecyclerView rootView;

  private RecyclerListBinding(RecyclerView rootView) {
    this.rootView = rootView;
  }

  @Override
  public RecyclerView getRoot() {
    return rootView;
  }

  public static RecyclerListBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new RecyclerListBinding((RecyclerView) rootView);
  }
}
