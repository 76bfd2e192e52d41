/*
 * Ties seventeen child views of the header layout to typed fields so callers can use them without
 * looking each one up. Callers either call inflate, which puts the layout's views straight into an
 * existing parent and then binds that parent, or call bind on a view that already holds them. bind
 * looks up each id in a fixed order and stops at the first one it cannot find, throwing with that
 * id's resource name. The constructor runs only after every lookup has returned a view, so a
 * finished binding never holds a null view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.GradientProgressBar;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundFrameLayout;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundTextView;
import ch.sbb.spc.CalsaRaMobileCardView;

import com.google.android.material.button.MaterialButton;

public final class CalsaRaHeaderBinding implements ViewBinding {
  /**
   * Holds the view that bind received; after inflate this is the caller's parent rather than a
   * view built from the layout, so getRoot returns that parent.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView chevron;

  @NonNull
  public final View collapsedHeightPlaceholder;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final TextView errorCode;

  @NonNull
  public final LinearLayout errorContainer;

  @NonNull
  public final RoundTextView errorHeader;

  @NonNull
  public final ImageButton errorRefreshButton;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final ConstraintLayout expandedContent;

  @NonNull
  public final RoundFrameLayout headerContainer;

  @NonNull
  public final GradientProgressBar loadingAnimationLine;

  @NonNull
  public final MaterialButton setupButton;

  @NonNull
  public final Space space;

  @NonNull
  public final CalsaRaMobileCardView calsaRaMobileView;

  @NonNull
  public final ImageView calsaraHeading;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView title;

  /**
   * Private, so a binding can only come from bind, and only after each argument has been found
   * non-null.
   */
  private CalsaRaHeaderBinding(@NonNull View rootView, @NonNull ImageView chevron,
      @NonNull View collapsedHeightPlaceholder, @NonNull LinearLayout content,
      @NonNull TextView errorCode, @NonNull LinearLayout errorContainer,
      @NonNull RoundTextView errorHeader, @NonNull ImageButton errorRefreshButton,
      @NonNull TextView errorText, @NonNull ConstraintLayout expandedContent,
      @NonNull RoundFrameLayout headerContainer, @NonNull GradientProgressBar loadingAnimationLine,
      @NonNull MaterialButton setupButton, @NonNull Space space,
      @NonNull CalsaRaMobileCardView calsaRaMobileView, @NonNull ImageView calsaraHeading,
      @NonNull TextView text, @NonNull TextView title) {
    this.rootView = rootView;
    this.chevron = chevron;
    this.collapsedHeightPlaceholder = collapsedHeightPlaceholder;
    this.content = content;
    this.errorCode = errorCode;
    this.errorContainer = errorContainer;
    this.errorHeader = errorHeader;
    this.errorRefreshButton = errorRefreshButton;
    this.errorText = errorText;
    this.expandedContent = expandedContent;
    this.headerContainer = headerContainer;
    this.loadingAnimationLine = loadingAnimationLine;
    this.setupButton = setupButton;
    this.space = space;
    this.calsaRaMobileView = calsaRaMobileView;
    this.calsaraHeading = calsaraHeading;
    this.text = text;
    this.title = title;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CalsaRaHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The layout's views are added into parent, so a null parent gives them nowhere to go; this
    // check fails at once with the argument's name, before the inflater runs.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate adds the inflated views to parent. Its return value is dropped
    // because binding then runs against parent itself.
    inflater.inflate(R.layout.view_swiss_pass_header, parent);
    // Because the ids are searched among parent's children, any views that parent already held are
    // searched along with the newly added ones.
    return bind(parent);
  }

  @NonNull
  public static CalsaRaHeaderBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be reported by name.
    int id;
    // Each lookup uses ViewBindings.findChildViewById, which searches the root's children and not
    // the root itself. A null result breaks out of this block to the error path, with id still set
    // to the lookup that failed.
    missingId: {
      id = R.id.chevron;
      ImageView chevron = ViewBindings.findChildViewById(rootView, id);
      if (chevron == null) {
        break missingId;
      }

      id = R.id.collapsedHeightPlaceholder;
      View collapsedHeightPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (collapsedHeightPlaceholder == null) {
        break missingId;
      }

      // content, text and title are resolved through a different R class from the rest, so the
      // layout must carry these three under that module's ids.
      id = ch.sbb.spc.R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.errorCode;
      TextView errorCode = ViewBindings.findChildViewById(rootView, id);
      if (errorCode == null) {
        break missingId;
      }

      id = R.id.errorContainer;
      LinearLayout errorContainer = ViewBindings.findChildViewById(rootView, id);
      if (errorContainer == null) {
        break missingId;
      }

      id = R.id.errorHeader;
      RoundTextView errorHeader = ViewBindings.findChildViewById(rootView, id);
      if (errorHeader == null) {
        break missingId;
      }

      id = R.id.errorRefreshButton;
      ImageButton errorRefreshButton = ViewBindings.findChildViewById(rootView, id);
      if (errorRefreshButton == null) {
        break missingId;
      }

      id = R.id.errorText;
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.expandedContent;
      ConstraintLayout expandedContent = ViewBindings.findChildViewById(rootView, id);
      if (expandedContent == null) {
        break missingId;
      }

      id = R.id.headerContainer;
      RoundFrameLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }

      id = R.id.loadingAnimationLine;
      GradientProgressBar loadingAnimationLine = ViewBindings.findChildViewById(rootView, id);
      if (loadingAnimationLine == null) {
        break missingId;
      }

      id = R.id.setupButton;
      MaterialButton setupButton = ViewBindings.findChildViewById(rootView, id);
      if (setupButton == null) {
        break missingId;
      }

      id = R.id.space;
      Space space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      id = R.id.calsaRaMobileView;
      CalsaRaMobileCardView calsaRaMobileView = ViewBindings.findChildViewById(rootView, id);
      if (calsaRaMobileView == null) {
        break missingId;
      }

      id = R.id.calsaraHeading;
      ImageView calsaraHeading = ViewBindings.findChildViewById(rootView, id);
      if (calsaraHeading == null) {
        break missingId;
      }

      id = ch.sbb.spc.R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = ch.sbb.spc.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups succeed. The arguments follow the constructor's
      // parameter order, which matches the field order.
      return new CalsaRaHeaderBinding(rootView, chevron, collapsedHeightPlaceholder, content,
          errorCode, errorContainer, errorHeader, errorRefreshButton, errorText, expandedContent,
          headerContainer, loadingAnimationLine, setupButton, space, calsaRaMobileView,
          calsaraHeading, text, title);
    }
    // The block exits on the first miss. For example, if both chevron and errorCode are absent, id
    // still holds the chevron id, so only chevron is reported. getResourceName turns that int into
    // a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means a caller never receives a partly bound header.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
