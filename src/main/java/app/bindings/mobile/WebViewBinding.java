/*
 * Holds typed references to a FrameLayout root with a web view, an error view and a loading view.
 * bind fills them once from the inflated layout, and they are exposed as final fields.
 */
package app.bindings.mobile;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.common.R;
import ch.sbb.mobile.android.vnext.common.ui.NestedScrollWebView;
import ch.sbb.mobile.android.vnext.common.views.ErrorView;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbLoadingView;

/**
 * Binds dialog_webview: the web view with a loading view and an error view above it.
 */
public final class WebViewBinding implements ViewBinding {
    @NonNull private final FrameLayout root;

    @NonNull public final NestedScrollWebView content;

    @NonNull public final ErrorView errorView;

    @NonNull public final SbbLoadingView loadingView;

    private WebViewBinding(@NonNull FrameLayout root, @NonNull NestedScrollWebView content,
            @NonNull ErrorView errorView, @NonNull SbbLoadingView loadingView) {
        this.root = root;
        this.content = content;
        this.errorView = errorView;
        this.loadingView = loadingView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static WebViewBinding bind(@NonNull View rootView) {
        // All three lookups run before the single check, so the exception names the root's
        // resource id and does not say which child was absent.
        NestedScrollWebView content = ViewBindings.findChildViewById(rootView, R.id.content);
        ErrorView errorView = ViewBindings.findChildViewById(rootView, R.id.errorView);
        SbbLoadingView loadingView = ViewBindings.findChildViewById(rootView, R.id.loadingView);
        if (content == null || errorView == null || loadingView == null) {
            throw new NullPointerException("Missing required view in " + rootView.getResources().getResourceName(rootView.getId()));
        }
        // The root is cast to FrameLayout, so any other root type throws ClassCastException here.
        return new WebViewBinding((FrameLayout) rootView, content, errorView, loadingView);
    }
}
