/*
 * Binds a layout whose root is itself a NestedScrollWebView. bind casts the given view directly,
 * without searching children, and stores it as both the root and webView.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import ch.sbb.mobile.android.vnext.common.ui.NestedScrollWebView;

public final class WebViewBinding implements ViewBinding {
  @NonNull
  private final NestedScrollWebView rootView;

  @NonNull
  public final NestedScrollWebView webView;

  private WebViewBinding(@NonNull final NestedScrollWebView rootView,
      @NonNull final NestedScrollWebView webView) {
    this.rootView = rootView;
    this.webView = webView;
  }

  @Override
  @NonNull
  public NestedScrollWebView getRoot() {
    return rootView;
  }

  @NonNull
  public static WebViewBinding bind(@NonNull final View rootView) {
    // An explicit null check, because no child lookup happens here that could report a missing id.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any root of another class throws ClassCastException here.
    NestedScrollWebView webView = (NestedScrollWebView) rootView;

    return new WebViewBinding((NestedScrollWebView) rootView, webView);
  }
}
