/*
 * Ties seven ExternalLinkView children of a FrameLayout root to typed fields, one field per link.
 * bind looks each id up in a fixed order and throws naming the first one missing. Once all are
 * found, it casts the root to FrameLayout and passes everything to the private constructor. No
 * inflate exists, so the layout must already be inflated before bind is called.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.ExternalLinkView;

/**
 * All seven public fields share the type ExternalLinkView; only the ids they were found under tell
 * them apart.
 */
public final class ExternalLinksBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ExternalLinkView bikeSelfLoadingLink;

  @NonNull
  public final ExternalLinkView cateringLink;

  @NonNull
  public final ExternalLinkView delayConfirmationLink;

  @NonNull
  public final ExternalLinkView lostPropertyLink;

  @NonNull
  public final ExternalLinkView luggageLink;

  @NonNull
  public final ExternalLinkView railTrafficInfoLink;

  @NonNull
  public final ExternalLinkView trainstationsLink;

  private ExternalLinksBinding(@NonNull FrameLayout rootView,
      @NonNull ExternalLinkView bikeSelfLoadingLink, @NonNull ExternalLinkView cateringLink,
      @NonNull ExternalLinkView delayConfirmationLink,
      @NonNull ExternalLinkView lostPropertyLink, @NonNull ExternalLinkView luggageLink,
      @NonNull ExternalLinkView railTrafficInfoLink, @NonNull ExternalLinkView trainstationsLink) {
    this.rootView = rootView;
    this.bikeSelfLoadingLink = bikeSelfLoadingLink;
    this.cateringLink = cateringLink;
    this.delayConfirmationLink = delayConfirmationLink;
    this.lostPropertyLink = lostPropertyLink;
    this.luggageLink = luggageLink;
    this.railTrafficInfoLink = railTrafficInfoLink;
    this.trainstationsLink = trainstationsLink;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be a FrameLayout whose descendants carry all seven ids. A missing id gives a
   * NullPointerException, and a root of the wrong type gives a ClassCastException.
   */
  @NonNull
  public static ExternalLinksBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be reported by name.
    int id;
    // A null lookup exits this block with id left at the failed lookup; the statements after the
    // block report it.
    missingId: {
      id = R.id.bikeSelfLoadingLink;
      ExternalLinkView bikeSelfLoadingLink = ViewBindings.findChildViewById(rootView, id);
      if (bikeSelfLoadingLink == null) {
        break missingId;
      }

      id = R.id.cateringLink;
      ExternalLinkView cateringLink = ViewBindings.findChildViewById(rootView, id);
      if (cateringLink == null) {
        break missingId;
      }

      id = R.id.delayConfirmationLink;
      ExternalLinkView delayConfirmationLink = ViewBindings.findChildViewById(rootView, id);
      if (delayConfirmationLink == null) {
        break missingId;
      }

      id = R.id.lostPropertyLink;
      ExternalLinkView lostPropertyLink = ViewBindings.findChildViewById(rootView, id);
      if (lostPropertyLink == null) {
        break missingId;
      }

      id = R.id.luggageLink;
      ExternalLinkView luggageLink = ViewBindings.findChildViewById(rootView, id);
      if (luggageLink == null) {
        break missingId;
      }

      id = R.id.railTrafficInfoLink;
      ExternalLinkView railTrafficInfoLink = ViewBindings.findChildViewById(rootView, id);
      if (railTrafficInfoLink == null) {
        break missingId;
      }

      id = R.id.trainstationsLink;
      ExternalLinkView trainstationsLink = ViewBindings.findChildViewById(rootView, id);
      if (trainstationsLink == null) {
        break missingId;
      }

      // The FrameLayout cast happens only after every lookup has succeeded, so a root of the wrong
      // type is reported after any missing id.
      return new ExternalLinksBinding((FrameLayout) rootView, bikeSelfLoadingLink, cateringLink,
          delayConfirmationLink, lostPropertyLink, luggageLink, railTrafficInfoLink,
          trainstationsLink);
    }
    // The resource name of the first missing id becomes part of the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
