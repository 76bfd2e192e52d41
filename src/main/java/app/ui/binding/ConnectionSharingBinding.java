/*
 * Gives typed access to a shareable connection card: date, summary, info list, home icon and a
 * nested ConnectionOverviewBinding for the connection content. Both inflate overloads build the
 * card from the item_connection_sharing layout, optionally add it to a parent, and pass the card
 * to bind. bind resolves the children in a fixed order. It returns a complete binding or throws
 * naming the first ID it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.uicomponents.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundLinearLayout;

public final class ConnectionSharingBinding implements ViewBinding {
  @NonNull
  private final RoundLinearLayout rootView;

  @NonNull
  public final ConnectionOverviewBinding connectionContent;

  @NonNull
  public final TextView connectionDate;

  @NonNull
  public final LinearLayout connectionInfos;

  @NonNull
  public final TextView connectionSummary;

  @NonNull
  public final ImageView homeIcon;

  private ConnectionSharingBinding(@NonNull RoundLinearLayout rootView,
      @NonNull ConnectionOverviewBinding connectionContent,
      @NonNull TextView connectionDate, @NonNull LinearLayout connectionInfos,
      @NonNull TextView connectionSummary, @NonNull ImageView homeIcon) {
    this.rootView = rootView;
    this.connectionContent = connectionContent;
    this.connectionDate = connectionDate;
    this.connectionInfos = connectionInfos;
    this.connectionSummary = connectionSummary;
    this.homeIcon = homeIcon;
  }

  @Override
  @NonNull
  public RoundLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConnectionSharingBinding inflate(@NonNull LayoutInflater inflater) {
    // With attachToParent false the null parent is never dereferenced. The card is inflated
    // without parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConnectionSharingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_connection_sharing, parent, false);
    // Calling the three-argument inflate with a null parent and true fails here with a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConnectionSharingBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in declaration order, so when several views are absent, only the earliest one in
    // this sequence is named in the exception.
    missingId: {
      id = R.id.connectionContent;
      View connectionContent = ViewBindings.findChildViewById(rootView, id);
      if (connectionContent == null) {
        break missingId;
      }
      // The nested bind runs as soon as its view is found. Any exception it throws propagates
      // before connectionDate and the later views are checked.
      ConnectionOverviewBinding binding_connectionContent = ConnectionOverviewBinding.bind(connectionContent);

      id = R.id.connectionDate;
      TextView connectionDate = ViewBindings.findChildViewById(rootView, id);
      if (connectionDate == null) {
        break missingId;
      }

      id = R.id.connectionInfos;
      LinearLayout connectionInfos = ViewBindings.findChildViewById(rootView, id);
      if (connectionInfos == null) {
        break missingId;
      }

      id = R.id.connectionSummary;
      TextView connectionSummary = ViewBindings.findChildViewById(rootView, id);
      if (connectionSummary == null) {
        break missingId;
      }

      id = R.id.homeIcon;
      ImageView homeIcon = ViewBindings.findChildViewById(rootView, id);
      if (homeIcon == null) {
        break missingId;
      }

      // The root must be a RoundLinearLayout, otherwise the cast throws ClassCastException.
      return new ConnectionSharingBinding((RoundLinearLayout) rootView, binding_connectionContent,
          connectionDate, connectionInfos, connectionSummary, homeIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
