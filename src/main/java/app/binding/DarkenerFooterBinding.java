/*
 * Holds typed references to a footer layout whose root is a ConstraintLayout and which contains a
 * darkening view, a footer row, an edit-mode button, a fragment container and a logo row. The
 * static bind method is the only way this class builds an instance: it looks up each child ID in
 * turn against the given root and passes all five views to the private constructor. Callers reach
 * the root through getRoot and the children through the public final fields, which do not change
 * after construction.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.DarkenerView;

import com.google.android.material.button.MaterialButton;

public final class DarkenerFooterBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final DarkenerView darken;

  public final LinearLayout normalFooter;

  public final MaterialButton openEditMode;

  public final FragmentContainerView vellaNixFragmentContainer;

  /**
   * Filled from the ubiqueLogo ID, not an ID named logo, so the field name and the layout ID
   * differ and a rename must be made in the lookup inside bind.
   */
  public final LinearLayout logo;

  private DarkenerFooterBinding(ConstraintLayout rootView, DarkenerView darken,
      LinearLayout normalFooter, MaterialButton openEditMode,
      FragmentContainerView vellaNixFragmentContainer, LinearLayout logo) {
    this.rootView = rootView;
    this.darken = darken;
    this.normalFooter = normalFooter;
    this.openEditMode = openEditMode;
    this.vellaNixFragmentContainer = vellaNixFragmentContainer;
    this.logo = logo;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Each failed lookup leaves the labeled block with id still holding the ID just tried, so the
   * exception names the first missing view in check order. A root that is not a ConstraintLayout
   * fails the cast with ClassCastException even when all five children are found.
   */
  public static DarkenerFooterBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.darken;
      DarkenerView darken = ViewBindings.findChildViewById(rootView, id);
      if (darken == null) {
        break missingId;
      }

      id = R.id.normalFooter;
      LinearLayout normalFooter = ViewBindings.findChildViewById(rootView, id);
      if (normalFooter == null) {
        break missingId;
      }

      id = R.id.openEditMode;
      MaterialButton openEditMode = ViewBindings.findChildViewById(rootView, id);
      if (openEditMode == null) {
        break missingId;
      }

      id = R.id.vellaNixFragmentContainer;
      FragmentContainerView vellaNixFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (vellaNixFragmentContainer == null) {
        break missingId;
      }

      id = R.id.ubiqueLogo;
      LinearLayout logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      return new DarkenerFooterBinding((ConstraintLayout) rootView, darken, normalFooter,
          openEditMode, vellaNixFragmentContainer, logo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
