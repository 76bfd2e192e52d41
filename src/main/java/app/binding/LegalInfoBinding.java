/*
 * Binds a layout with a ConstraintLayout root to ten required views, among them a toolbar, a
 * profile header view, several text views, two spacers and a scroll view. bind resolves them one
 * after another below the root, using ids from three different resource classes. It builds the
 * binding only when all ten are present. A lookup that returns null stops the sequence and raises
 * an exception that names the absent view.
 */
package app.binding;

import android.view.View;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.common.views.profile.ProfileHeaderView;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbToolbar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LegalInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Filled from the platform id android.R.id.content, not from an id defined by this app.
   */
  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextView bravaZoTermsAndConditions;

  @NonNull
  public final ProfileHeaderView header;

  @NonNull
  public final TextView licenses;

  @NonNull
  public final TextView privacyPolicy;

  @NonNull
  public final TextView privacySettings;

  /**
   * The two Space views are required like the rest, so removing either from the layout makes bind
   * throw.
   */
  @NonNull
  public final Space space;

  @NonNull
  public final Space space2;

  @NonNull
  public final TextView termsAndConditions;

  @NonNull
  public final SbbToolbar toolbar;

  private LegalInfoBinding(@NonNull ConstraintLayout rootView, @NonNull NestedScrollView scrollView,
      @NonNull TextView bravaZoTermsAndConditions, @NonNull ProfileHeaderView header,
      @NonNull TextView licenses, @NonNull TextView privacyPolicy,
      @NonNull TextView privacySettings, @NonNull Space space, @NonNull Space space2,
      @NonNull TextView termsAndConditions, @NonNull SbbToolbar toolbar) {
    this.rootView = rootView;
    this.scrollView = scrollView;
    this.bravaZoTermsAndConditions = bravaZoTermsAndConditions;
    this.header = header;
    this.licenses = licenses;
    this.privacyPolicy = privacyPolicy;
    this.privacySettings = privacySettings;
    this.space = space;
    this.space2 = space2;
    this.termsAndConditions = termsAndConditions;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LegalInfoBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup below jumps out of this block to the throw, leaving id set to the view that
    // could not be found.
    missingId: {
      // The generic lookup result is assigned to NestedScrollView, so the view carrying this id
      // must be of that type or the assignment fails with a ClassCastException.
      id = android.R.id.content;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.bravaZoTermsAndConditions;
      TextView bravaZoTermsAndConditions = ViewBindings.findChildViewById(rootView, id);
      if (bravaZoTermsAndConditions == null) {
        break missingId;
      }

      id = R.id.header;
      ProfileHeaderView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.licenses;
      TextView licenses = ViewBindings.findChildViewById(rootView, id);
      if (licenses == null) {
        break missingId;
      }

      id = R.id.privacyPolicy;
      TextView privacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicy == null) {
        break missingId;
      }

      id = R.id.privacySettings;
      TextView privacySettings = ViewBindings.findChildViewById(rootView, id);
      if (privacySettings == null) {
        break missingId;
      }

      id = R.id.space;
      Space space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      id = R.id.space2;
      Space space2 = ViewBindings.findChildViewById(rootView, id);
      if (space2 == null) {
        break missingId;
      }

      // Looked up by the id termsAndCondidtions, spelled exactly as in the resources, and stored
      // in termsAndConditions.
      id = R.id.termsAndCondidtions;
      TextView termsAndConditions = ViewBindings.findChildViewById(rootView, id);
      if (termsAndConditions == null) {
        break missingId;
      }

      // The toolbar id comes from a library's resource class rather than this app's R, so only a
      // view carrying that library id matches.
      id = ch.ubique.sbb.lib.R.id.toolbar;
      SbbToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all lookups succeed, so a wrong root type
      // shows up as a ClassCastException, not as a missing view.
      return new LegalInfoBinding((ConstraintLayout) rootView, scrollView, bravaZoTermsAndConditions,
          header, licenses, privacyPolicy, privacySettings, space, space2, termsAndConditions,
          toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
