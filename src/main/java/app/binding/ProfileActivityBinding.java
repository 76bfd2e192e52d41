/*
 * Binds the profile screen layout. bind finds a fragment container, a header view, two spaces and
 * a toolbar by id under a ConstraintLayout root, and throws with the name of the first missing id.
 * The ids come from three R classes: the platform's, the app's and the ch.ubique.sbb.lib one.
 */
package app.binding;

import android.view.View;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.common.views.profile.ProfileHeaderView;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbToolbar;

public final class ProfileActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FragmentContainerView content;

  @NonNull
  public final ProfileHeaderView header;

  @NonNull
  public final Space spaceFirst;

  @NonNull
  public final Space spaceSecond;

  @NonNull
  public final SbbToolbar toolbar;

  private ProfileActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView content, @NonNull ProfileHeaderView header,
      @NonNull Space spaceFirst, @NonNull Space spaceSecond, @NonNull SbbToolbar toolbar) {
    this.rootView = rootView;
    this.content = content;
    this.header = header;
    this.spaceFirst = spaceFirst;
    this.spaceSecond = spaceSecond;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileActivityBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      // Uses the platform id android.R.id.content, not an app id. The FragmentContainerView in the
      // layout must carry that id.
      id = android.R.id.content;
      FragmentContainerView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.header;
      ProfileHeaderView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      // spaceFirst and spaceSecond are bound from the ids space and space2. Error messages use
      // those id names, not the field names.
      id = R.id.space;
      Space spaceFirst = ViewBindings.findChildViewById(rootView, id);
      if (spaceFirst == null) {
        break missingId;
      }

      id = R.id.space2;
      Space spaceSecond = ViewBindings.findChildViewById(rootView, id);
      if (spaceSecond == null) {
        break missingId;
      }

      // The toolbar id constant is taken from the ch.ubique.sbb.lib R class, while header and the
      // two spaces use the app's R.
      id = ch.ubique.sbb.lib.R.id.toolbar;
      SbbToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // This cast to ConstraintLayout runs only after all five lookups succeed. It throws
      // ClassCastException if the root has another type.
      return new ProfileActivityBinding((ConstraintLayout) rootView, content, header, spaceFirst,
          spaceSecond, toolbar);
    }
    // Runs only after a break. id still holds whichever of the three R classes' constants failed,
    // and getResourceName resolves it for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
