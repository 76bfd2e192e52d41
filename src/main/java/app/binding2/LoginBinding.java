/*
 * Binds a FrameLayout-rooted layout to seven typed view fields. The static bind method looks up
 * each required child by id, stops at the first one that is absent, and otherwise passes the root
 * and all seven views to the private constructor. The fields are final references fixed at bind
 * time. A missing view becomes a NullPointerException carrying its resource name.
 */
package app.binding2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.common.views.ErrorView;
import ch.sbb.mobile.android.vnext.featureeasyride.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbLoadingView;

import com.google.android.material.button.MaterialButton;

public final class LoginBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Looked up with the feature's own R.id.content, not the platform's android.R.id.content, so the
   * layout must use the feature id here.
   */
  @NonNull
  public final LinearLayout content;

  @NonNull
  public final ErrorView errorView;

  /**
   * The lookup uses the layout id illu_image_view; only the field is in camel case, so renaming
   * the id in the layout means changing the R.id reference in bind.
   */
  @NonNull
  public final ImageView illuImageView;

  @NonNull
  public final SbbLoadingView loadingView;

  @NonNull
  public final MaterialButton login;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final MaterialButton signup;

  /**
   * Private; only bind calls it, after every view has passed its null check.
   */
  private LoginBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout content,
      @NonNull ErrorView errorView, @NonNull ImageView illuImageView,
      @NonNull SbbLoadingView loadingView, @NonNull MaterialButton login,
      @NonNull NestedScrollView scrollView, @NonNull MaterialButton signup) {
    this.rootView = rootView;
    this.content = content;
    this.errorView = errorView;
    this.illuImageView = illuImageView;
    this.loadingView = loadingView;
    this.login = login;
    this.scrollView = scrollView;
    this.signup = signup;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginBinding bind(@NonNull View rootView) {
    int id;
    // Every break exits to the throw below with id still set to the failed lookup, so the error
    // names the first absent view in this order.
    missingId: {
      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.errorView;
      ErrorView errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.illu_image_view;
      ImageView illuImageView = ViewBindings.findChildViewById(rootView, id);
      if (illuImageView == null) {
        break missingId;
      }

      id = R.id.loadingView;
      SbbLoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.login;
      MaterialButton login = ViewBindings.findChildViewById(rootView, id);
      if (login == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.signup;
      MaterialButton signup = ViewBindings.findChildViewById(rootView, id);
      if (signup == null) {
        break missingId;
      }

      // Casting the root assumes a FrameLayout; another root class throws ClassCastException here.
      return new LoginBinding((FrameLayout) rootView, content, errorView, illuImageView,
          loadingView, login, scrollView, signup);
    }
    // Example: if content, errorView, illu_image_view and loadingView are found but login is not,
    // id equals R.id.login and the message ends with package:id/login; scrollView and signup are
    // never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
