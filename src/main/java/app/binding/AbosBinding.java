/*
 * Binds a layout whose root is a NestedScrollView. bind looks up the RecyclerView and the TextView
 * under the given root by id and stops at the first one that is missing. When both are found, it
 * wraps the root and the children in one holder with final fields. There is no inflate method
 * here, so the caller must inflate the layout before calling bind.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.R;

public final class AbosBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final RecyclerView abosRecyclerView;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextView travelerNameAndBirthdate;

  private AbosBinding(@NonNull NestedScrollView rootView, @NonNull RecyclerView abosRecyclerView,
      @NonNull NestedScrollView scrollView, @NonNull TextView travelerNameAndBirthdate) {
    this.rootView = rootView;
    this.abosRecyclerView = abosRecyclerView;
    this.scrollView = scrollView;
    this.travelerNameAndBirthdate = travelerNameAndBirthdate;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static AbosBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.abosRecyclerView;
      RecyclerView abosRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (abosRecyclerView == null) {
        break missingId;
      }

      // scrollView needs no lookup because it is the root itself, cast to NestedScrollView.
      // scrollView and getRoot() therefore return the same object, and a root of any other type
      // throws ClassCastException here.
      NestedScrollView scrollView = (NestedScrollView) rootView;

      id = R.id.travelerNameAndBirthdate;
      TextView travelerNameAndBirthdate = ViewBindings.findChildViewById(rootView, id);
      if (travelerNameAndBirthdate == null) {
        break missingId;
      }

      return new AbosBinding((NestedScrollView) rootView, abosRecyclerView, scrollView,
          travelerNameAndBirthdate);
    }
    // Reached only through a break, while id still holds the failed lookup. For example, a missing
    // travelerNameAndBirthdate puts that view's resource name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
