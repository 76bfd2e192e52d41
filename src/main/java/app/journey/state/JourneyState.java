/*
 * Base of every journey state. start binds the coordinator and takes its route listener as the
 * action target, then runs activate. The base activate removes the checkout task before each
 * subclass adds its own register or unregister steps.
 */
package app.journey.state;

import com.zalririx.sdk.api.services.tracking.JourneyTracking;

import app.tracking.TrackingCoordinator;
import telberio.PostStateOperations;

public abstract class JourneyState implements JourneyTracking.State {
    TrackingCoordinator context;
    PostStateOperations actions;

    void start(TrackingCoordinator context) {
        // Binding must come first because activate calls methods on actions, and only bind sets
        // that field.
        this.bind(context);
        this.activate();
    }

    protected void bind(TrackingCoordinator context) {
        this.context = context;
        this.actions = context.getRouteListener();
    }

    protected void activate() {
        this.actions.removeCheckoutTask();
    }

    protected PostStateOperations getActions() {
        return this.actions;
    }

    public abstract void notifyListener(TrackingCoordinator context);
}
