/*
 * Wraps the connection overview row, whose root is a RoundFrameLayout that stacks three included
 * child layouts, each with its own nested binding. inflate creates the row from
 * item_connection_overview_connection and hands the root to bind. bind looks up the three include
 * roots by id, binds each one in turn and only then builds the instance. Callers reach the inner
 * views through the public nested bindings (foreground, the left layer and the right layer), not
 * through this class. Any missing id ends in a NullPointerException that names that id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.uicomponents.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundFrameLayout;

/**
 * Groups three nested bindings over one RoundFrameLayout row: a foreground with connection details
 * and left and right background layers.
 */
public final class ConnectionOverviewBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, typed as the rounded layout so callers need no
   * cast.
   */
  @NonNull
  private final RoundFrameLayout rootView;

  /**
   * Binding of the view found by R.id.foreground; its inner views are read through this field.
   */
  @NonNull
  public final ConnectionDetailsBinding foreground;

  @NonNull
  public final PurchaseBinding itemBrareDexConnectionBackgroundLeft;

  @NonNull
  public final ConnectionActionsBinding itemBrareDexConnectionBackgroundRight;

  /**
   * Private, so instances come only from bind, which guarantees every argument was found and
   * bound.
   */
  private ConnectionOverviewBinding(@NonNull RoundFrameLayout rootView,
      @NonNull ConnectionDetailsBinding foreground,
      @NonNull PurchaseBinding itemBrareDexConnectionBackgroundLeft,
      @NonNull ConnectionActionsBinding itemBrareDexConnectionBackgroundRight) {
    this.rootView = rootView;
    this.foreground = foreground;
    this.itemBrareDexConnectionBackgroundLeft = itemBrareDexConnectionBackgroundLeft;
    this.itemBrareDexConnectionBackgroundRight = itemBrareDexConnectionBackgroundRight;
  }

  @Override
  @NonNull
  public RoundFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConnectionOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and added afterwards only when attachToParent is true; a null parent with
    // true throws.
    View root = inflater.inflate(R.layout.item_connection_overview_connection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind does the lookups whether or not the root was attached, so a faulty layout fails in both
    // cases.
    return bind(root);
  }

  /**
   * Each nested view is found by id and then bound by its own binding, which throws with its own
   * missing id, so a failure can name an id inside a child layout rather than one of these three.
   */
  @NonNull
  public static ConnectionOverviewBinding bind(@NonNull View rootView) {
    // Leaving the block reports the id looked up last as missing.
    int id;
    missingId: {
      id = R.id.foreground;
      View foreground = ViewBindings.findChildViewById(rootView, id);
      if (foreground == null) {
        break missingId;
      }
      // Bound before the next lookup, so a fault in the foreground layout is reported before any
      // missing background.
      ConnectionDetailsBinding foregroundBinding = ConnectionDetailsBinding.bind(foreground);

      // Reached only after the foreground was found and bound; a null here leaves id naming the
      // left layer.
      id = R.id.itemBrareDexConnectionBackgroundLeft;
      View itemBrareDexConnectionBackgroundLeft = ViewBindings.findChildViewById(rootView, id);
      if (itemBrareDexConnectionBackgroundLeft == null) {
        break missingId;
      }
      // The left layer reuses the purchase layout, whose own root must be a FrameLayout.
      PurchaseBinding itemBrareDexConnectionBackgroundLeftBinding = PurchaseBinding.bind(itemBrareDexConnectionBackgroundLeft);

      id = R.id.itemBrareDexConnectionBackgroundRight;
      View itemBrareDexConnectionBackgroundRight = ViewBindings.findChildViewById(rootView, id);
      if (itemBrareDexConnectionBackgroundRight == null) {
        break missingId;
      }
      // Lookup order is foreground, left, right, so when several ids are missing the first in that
      // order is named.
      ConnectionActionsBinding itemBrareDexConnectionBackgroundRightBinding = ConnectionActionsBinding.bind(itemBrareDexConnectionBackgroundRight);

      // The root cast happens only after all nested binds succeed.
      return new ConnectionOverviewBinding((RoundFrameLayout) rootView, foregroundBinding,
          itemBrareDexConnectionBackgroundLeftBinding,
          itemBrareDexConnectionBackgroundRightBinding);
    }
    // getResourceName turns the int id into its full resource name for the message, for example a
    // name ending in id/foreground when that lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
