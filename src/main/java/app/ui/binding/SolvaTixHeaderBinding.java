/*
 * Collects six children of a layout inflated straight into a caller's parent, keeping that parent
 * as root. inflateInto attaches the views and then calls bind on the parent. bind finds the two
 * ConnectionTitleLineView lines, the LinearLayout expandedContent, the loading indicator and two
 * TextViews in order, and fails on the first absent id. The binding only holds references and
 * changes no view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.uicomponents.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.ConnectionTitleLineView;
import ch.sbb.mobile.android.vnext.uicomponents.views.GradientProgressBar;

public final class SolvaTixHeaderBinding implements ViewBinding {
  /**
   * The parent given to inflateInto or bind, stored without a cast.
   */
  @NonNull
  private final View rootView;

  /**
   * collapsedMainLine and ticketOptionMainline share the ConnectionTitleLineView type but come
   * from different ids.
   */
  @NonNull
  public final ConnectionTitleLineView collapsedMainLine;

  @NonNull
  public final LinearLayout expandedContent;

  @NonNull
  public final GradientProgressBar loadingIndicator;

  @NonNull
  public final TextView ticketOptionExtraline;

  @NonNull
  public final ConnectionTitleLineView ticketOptionMainline;

  @NonNull
  public final TextView ticketOptionSubline;

  private SolvaTixHeaderBinding(@NonNull final View rootView,
      @NonNull final ConnectionTitleLineView collapsedMainLine,
      @NonNull final LinearLayout expandedContent,
      @NonNull final GradientProgressBar loadingIndicator,
      @NonNull final TextView ticketOptionExtraline,
      @NonNull final ConnectionTitleLineView ticketOptionMainline,
      @NonNull final TextView ticketOptionSubline) {
    this.rootView = rootView;
    this.collapsedMainLine = collapsedMainLine;
    this.expandedContent = expandedContent;
    this.loadingIndicator = loadingIndicator;
    this.ticketOptionExtraline = ticketOptionExtraline;
    this.ticketOptionMainline = ticketOptionMainline;
    this.ticketOptionSubline = ticketOptionSubline;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SolvaTixHeaderBinding inflateInto(@NonNull final LayoutInflater inflater,
      @NonNull final ViewGroup parent) {
    // Rejects a null parent before inflating, naming it in the NullPointerException.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaches the inflated views to parent, because the two-argument inflate with a non-null root
    // attaches by default; the returned view is not needed.
    inflater.inflate(R.layout.view_ticket_options_header, parent);
    return bind(parent);
  }

  @NonNull
  public static SolvaTixHeaderBinding bind(@NonNull final View rootView) {
    // Looks up each child in order; the first missing one is reported by its id.
    int id;
    // A break here leaves id set to the failed lookup; for example, without ticketOptionSubline
    // every earlier lookup succeeds and the message names ticketOptionSubline.
    missingId: {
      id = R.id.collapsedMainLine;
      ConnectionTitleLineView collapsedMainLine = ViewBindings.findChildViewById(rootView, id);
      if (collapsedMainLine == null) {
        break missingId;
      }

      id = R.id.expandedContent;
      LinearLayout expandedContent = ViewBindings.findChildViewById(rootView, id);
      if (expandedContent == null) {
        break missingId;
      }

      // Uses the same loadingIndicator id as CylaTixBinding; if both layouts are merged into one
      // parent, each lookup finds whichever match comes first.
      id = R.id.loadingIndicator;
      GradientProgressBar loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.ticketOptionExtraline;
      TextView ticketOptionExtraline = ViewBindings.findChildViewById(rootView, id);
      if (ticketOptionExtraline == null) {
        break missingId;
      }

      id = R.id.ticketOptionMainline;
      ConnectionTitleLineView ticketOptionMainline = ViewBindings.findChildViewById(rootView, id);
      if (ticketOptionMainline == null) {
        break missingId;
      }

      id = R.id.ticketOptionSubline;
      TextView ticketOptionSubline = ViewBindings.findChildViewById(rootView, id);
      if (ticketOptionSubline == null) {
        break missingId;
      }

      // Reached only after all six lookups returned non-null views.
      return new SolvaTixHeaderBinding(rootView, collapsedMainLine, expandedContent,
          loadingIndicator, ticketOptionExtraline, ticketOptionMainline, ticketOptionSubline);
    }
    // getResourceName gives the full package:id/entry name used in the message.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
