/*
 * Binds a FrameLayout root that holds one ViewStub, found by the id stubTicket. bind throws with
 * that resource name if the stub is absent.
 */
package app.binding;

import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.R;

public final class TicketStubBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Holds the stub object itself. ViewStub.inflate() replaces the stub in its parent, so this
   * reference is for triggering inflation, not for reaching the inflated content.
   */
  @NonNull
  public final ViewStub ticketStub;

  private TicketStubBinding(@NonNull FrameLayout rootView, @NonNull ViewStub ticketStub) {
    this.rootView = rootView;
    this.ticketStub = ticketStub;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TicketStubBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.stubTicket;
      ViewStub ticketStub = ViewBindings.findChildViewById(rootView, id);
      if (ticketStub == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a FrameLayout.
      return new TicketStubBinding((FrameLayout) rootView, ticketStub);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
