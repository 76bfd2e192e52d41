/*
 * Hosts the location search overlay, made of five StandorteLayout fields for departure,
 * destination and three vias, all inflated from one layout. Click and delete delegates on each
 * field route back into focusing a LocationTarget. show fills the fields from the parent
 * listener's OverviewModel, makes the overlay visible and activates the current target.
 * activateTarget collapses the previously active field, expands the chosen one and refreshes the
 * departure and destination status. The parent listener is held weakly and every use checks it,
 * but setParentListener must run before show, focusing or close, since those dereference the
 * reference itself.
 */
package ch.sbb.mobile.android.vnext.fahrplan.overview;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.sbb.mobile.android.vnext.common.AccessibilityAnnouncer;
import ch.sbb.mobile.android.vnext.common.AppServices;
import ch.sbb.mobile.android.vnext.common.ServiceLocator;
import ch.sbb.mobile.android.vnext.common.analytics.AnalyticsEvents;
import ch.sbb.mobile.android.vnext.common.ui.MaterialEditText;
import ch.sbb.mobile.android.vnext.fahrplan.models.StandortModel;
import ch.sbb.mobile.android.vnext.fahrplan.overview.OverviewItems.LocationTarget;
import ch.sbb.mobile.android.vnext.fahrplan.suggestions.LocationAvailability.ResolutionStatus;
import ch.sbb.mobile.android.vnext.fahrplan.suggestions.StandorteLayout;
import ch.sbb.mobile.android.vnext.fahrplan.suggestions.StandorteParams;
import ch.sbb.mobile.android.vnext.fahrplan.suggestions.StandorteSuggestionPresenter;
import ch.sbb.mobile.android.vnext.fahrplan.suggestions.StandorteView;
import ch.sbb.mobile.android.vnext.fahrplan.suggestions.SuggestionResolver;

import ch.sbb.mobile.android.preview.R;
import resources.app.shared.main.generated.ids.LayoutResourceIds;

import java.lang.ref.WeakReference;
import java.util.List;

public class StandorteViewParent extends RelativeLayout  {

    /**
     * Obtained from the service locator and used for the suggestion resolution status and for
     * analytics tracking.
     */
    private final AppServices services;
    private final Resources resources;

    /**
     * The field that is currently expanded: null before the first activation and again after
     * close.
     */
    private StandorteView activeSuggestions;
    StandorteLayout fromLayout;
    StandorteLayout toLayout;
    StandorteLayout via1Layout;
    StandorteLayout via2Layout;
    StandorteLayout via3Layout;
    Toolbar toolbar;

    StandorteSuggestionPresenter.LocationChangedListener locationChangedListener;
    /**
     * Held weakly so the overlay does not keep its host alive, which is why every call through it
     * first checks get() for null.
     */
    WeakReference<ParentListener> parentListener;

    /**
     * Set by populateFields and selectTarget, and null until show has run once.
     */
    private LocationTarget currentTarget;

    /**
     * When true, the focus methods use the departure-table targets instead of the journey targets.
     */
    private boolean departureTable;

    public interface ParentListener {
        OverviewModel getModel();
        void onResult(final int resultCode);
        void onDismiss();
        Fragment getFragment();
        void onReset();
    }

    /**
     * Returns null once the listener has been collected, and callers skip the model-dependent work
     * in that case.
     */
    private OverviewModel getModel() {
        ParentListener pl = parentListener.get();
        return pl != null ? pl.getModel() : null;
    }

    public StandorteViewParent(final Context context) {
        this(context, null);
    }

    public StandorteViewParent(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflating with this view as root attaches the overlay's children directly, and they are
     * looked up only once inflation finishes, in onFinishInflate.
     */
    public StandorteViewParent(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        services = (AppServices) ServiceLocator.getInstance();
        RelativeLayout.inflate(context, LayoutResourceIds.layout_searchmask_overlay, this);
        resources = getResources();
    }

    /**
     * Wires the toolbar and every field once the children exist, then sets up each field with
     * empty text, with departure and destination as primary fields and the vias as secondary ones.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

       fromLayout = (StandorteLayout) findViewById(R.id.from);
       toLayout = (StandorteLayout) findViewById(R.id.to);
       via1Layout = (StandorteLayout) findViewById(R.id.via1);
       via2Layout = (StandorteLayout) findViewById(R.id.via2);
       via3Layout = (StandorteLayout) findViewById(R.id.via3);
       toolbar = (Toolbar) findViewById(R.id.toolbar);

        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbarTitle);
        ImageView homeIcon = (AppCompatImageView) toolbar.findViewById(R.id.homeIcon);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationContentDescription(resources.getString(R.string.accessibility_searchmask_close));
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));
        homeIcon.setOnClickListener(new HomeIconClickListener(this));

        toolbarTitle.setText(R.string.label_verbindungen);
        // The value 2 is the platform's "not important" setting, so accessibility services skip
        // the toolbar, home icon and title.
        android.support.v4.view.ViewCompat.setImportantForAccessibility(toolbar, 2);
        android.support.v4.view.ViewCompat.setImportantForAccessibility(homeIcon, 2);
        android.support.v4.view.ViewCompat.setImportantForAccessibility(toolbarTitle, 2);

        fromLayout.addClickDelegate(new DepartureClickDelegate(this));
        toLayout.addClickDelegate(new DestinationClickDelegate(this));

        // The layouts are numbered from 1 but their targets from 0, so via1Layout feeds VIA0,
        // via2Layout feeds VIA1 and via3Layout feeds VIA2.
        via1Layout.addClickDelegate(new Via0ClickDelegate(this));
        via2Layout.addClickDelegate(new Via1ClickDelegate(this));
        via3Layout.addClickDelegate(new Via2ClickDelegate(this));

        via1Layout.setDeleteClicked(new Via0DeleteListener(this));
        via2Layout.setDeleteClicked(new Via1DeleteListener(this));
        via3Layout.setDeleteClicked(new Via2DeleteListener(this));

        Context ctx = getContext();
        fromLayout.setup(ctx, createSuggestionParams("", LocationTarget.DEPARTURE, true));
        toLayout.setup(ctx, createSuggestionParams("", LocationTarget.DESTINATION, true));

        via1Layout.setup(ctx, createSuggestionParams("", LocationTarget.VIA0, false));
        via2Layout.setup(ctx, createSuggestionParams("", LocationTarget.VIA1, false));
        via3Layout.setup(ctx, createSuggestionParams("", LocationTarget.VIA2, false));
    }

    /**
     * Re-sets the departure and destination fields with the departure-table targets as non-primary
     * fields, and gives the destination field a delete action. Passing false only clears the flag
     * and leaves any setup from an earlier true call in place.
     */
    public void setForDepartureTable(boolean departureTable) {
        this.departureTable = departureTable;
        if(this.departureTable) {
            fromLayout.setup(getContext(), createSuggestionParams("", LocationTarget.DEPARTURE_TABLE_DEPARTURE, false));
            toLayout.setup(getContext(), createSuggestionParams("", LocationTarget.DEPARTURE_TABLE_DIRECTION, false));
            toLayout.setDeleteClicked(new DirectionDeleteListener(this));
        }
    }

    /**
     * Forwards the listener to all five fields, which therefore must already be inflated.
     */
    public void setKeyboardListener(MaterialEditText.KeyboardListener listener) {
        fromLayout.setKeyboardListener(listener);
        toLayout.setKeyboardListener(listener);
        via1Layout.setKeyboardListener(listener);
        via2Layout.setKeyboardListener(listener);
        via3Layout.setKeyboardListener(listener);
    }

    public void setLocationChangedListener(StandorteSuggestionPresenter.LocationChangedListener listener) {
        locationChangedListener = listener;
        fromLayout.setLocationChangedListener(locationChangedListener);
        toLayout.setLocationChangedListener(locationChangedListener);
        via1Layout.setLocationChangedListener(locationChangedListener);
        via2Layout.setLocationChangedListener(locationChangedListener);
        via3Layout.setLocationChangedListener(locationChangedListener);
    }

    public void setParentListener(ParentListener listener) {
        this.parentListener = new WeakReference<>(listener);
    }

    public void setStandortListener(StandorteLayout.StandorteListener listener) {
        fromLayout.setListener(listener);
        toLayout.setListener(listener);
        via1Layout.setListener(listener);
        via2Layout.setListener(listener);
        via3Layout.setListener(listener);
    }

    /**
     * In departure-table mode the same fromLayout is activated, but under the departure-table
     * target.
     */
    final void focusDeparture() {
        activateTarget(departureTable ? LocationTarget.DEPARTURE_TABLE_DEPARTURE : LocationTarget.DEPARTURE);
    }

    final void focusDestination() {
        activateTarget(departureTable ? LocationTarget.DEPARTURE_TABLE_DIRECTION : LocationTarget.DESTINATION);
    }

    final void focusVia0() {
        activateTarget(LocationTarget.VIA0);
    }

    final void focusVia1() {
        activateTarget(LocationTarget.VIA1);
    }

    final void focusVia2() {
        activateTarget(LocationTarget.VIA2);
    }

    final void notifyDismiss() {
        ParentListener pl = parentListener.get();
        if (pl != null) {
            pl.onDismiss();
        }
    }

    private void deliverResult(final int resultCode) {
        ParentListener pl = parentListener.get();
        if (pl != null) {
            pl.onResult(resultCode);
        }
        notifyDismiss();
    }

    /**
     * Both departure targets share fromLayout and both destination targets share toLayout.
     * currentTarget is updated even for a target the switch does not list, and in that case the
     * previous field stays active.
     */
    private void selectTarget(final LocationTarget target) {
        switch (target) {
            case DEPARTURE_TABLE_DEPARTURE:
                activeSuggestions = fromLayout;
                break;
            case DEPARTURE_TABLE_DIRECTION:
                activeSuggestions = toLayout;
                break;
            case DEPARTURE:
                activeSuggestions = fromLayout;
                break;

            case DESTINATION:
                activeSuggestions = toLayout;
                break;
            case VIA0:
                activeSuggestions = via1Layout;
                break;
            case VIA1:
                activeSuggestions = via2Layout;
                break;
            case VIA2:
                activeSuggestions = via3Layout;
                break;
        }
        currentTarget = target;
    }

    /**
     * Returns early when the same target is already expanded and has input, so re-focusing does
     * not collapse what the user typed. Otherwise it collapses the old field, expands the new one,
     * and lets the departure and destination fields show or clear their status.
     */
    private void activateTarget(final LocationTarget target) {
        if (target == currentTarget && activeSuggestions != null && activeSuggestions.isExpanded() && activeSuggestions.hasInput()) {
            return;
        }
        if (activeSuggestions != null) {
            activeSuggestions.collapse();
        }
        selectTarget(target);
        activeSuggestions.expand();
        OverviewModel model = getModel();
        if (model != null) {
            // The journey targets are always passed here, even in departure-table mode. For
            // example, if currentTarget is DEPARTURE and both models are non-NORMAL, the departure
            // field is cleared for typing, while the destination field shows its status only if
            // resolution is neither RESOLUTION_REQUIRED nor INACTIVE.
            resolveSuggestions(model.getDeparture(), LocationTarget.DEPARTURE, fromLayout);
            resolveSuggestions(model.getDestination(), LocationTarget.DESTINATION, toLayout);
        }
    }

    private void resolveSuggestions(
            StandortModel standortModel,
            final LocationTarget target,
            final StandorteView view
    ) {
        // A missing location or a NORMAL status needs no status display.
        if (standortModel == null || standortModel.getStatus() == StandortModel.Status.NORMAL) {
            return;
        }
        // The field being edited is always cleared. Any other field shows the model's status only
        // while location resolution is usable, and is cleared otherwise.
        if (currentTarget != target) {
            final ResolutionStatus resolutionStatus = SuggestionResolver.from(services).getResolutionStatus();
            if (resolutionStatus != ResolutionStatus.RESOLUTION_REQUIRED
                    && resolutionStatus != ResolutionStatus.INACTIVE) {
                view.setStatus(standortModel.getStatus());
            } else {
                clearSuggestions(view);
            }
        } else {
            clearSuggestions(view);
        }
    }

    /**
     * Relies on populateFields having set currentTarget, and announces the overlay before
     * activating that target.
     */
    private void onSearchShown() {
        ParentListener pl = parentListener.get();
        if (pl != null) {
            Fragment fragment = pl.getFragment();
            if (fragment != null) {
                AccessibilityAnnouncer.announce(fragment, resources.getString(R.string.accessibility_searchmask_shown));
            }
        }
        activateTarget(currentTarget);
    }

    /**
     * Decides which fields are visible and what text they hold for the given target. For example,
     * with target VIA1 and one via in the model, departure and destination are hidden, via1Layout
     * shows the first via's name, via2Layout is shown empty for input, and via3Layout is hidden.
     */
    private void populateFields(final LocationTarget target) {
        boolean from = true;
        boolean to = true;
        boolean via0 = false;
        boolean via1 = false;
        boolean via2 = false;

        // departure and destination are hidden while a via is edited
        switch (target) {
            case VIA0:
            case VIA1:
            case VIA2:
                from = to = false;
                break;
        }

        OverviewModel model = getModel();
        if (model != null) {
            StandortModel departureModel = model.getDeparture();
            String departureName = "";
            if (departureModel != null ) {
                // The display name is used only for a NORMAL status or a missing item type.
                // Otherwise the text stays empty, so the field can show the status instead.
                if (departureModel.getStatus() == StandortModel.Status.NORMAL || departureModel.getItemType() == null) {
                    departureName = departureModel.getDisplayName();
                }
            }
            fromLayout.setSearchText(departureName);

            String destinationName = "";
            StandortModel destinationModel = model.getDestination();
            if (destinationModel != null) {
                if (destinationModel.getStatus() == StandortModel.Status.NORMAL || destinationModel.getItemType() == null) {
                    destinationName = destinationModel.getDisplayName();
                }
            }
            toLayout.setSearchText(destinationName);

            List<StandortModel> vias = model.getVias();

            // A via field appears when the model has that via or when it is the target being
            // edited. The target case is what lets an empty slot appear for adding a new via.
            if (vias.size() > 0 || target == LocationTarget.VIA0) {
                String viaName = vias.size() > 0 ? vias.get(0).getDisplayName() : "";
                via1Layout.setSearchText(viaName);
                via0 = true;
            }

            if (vias.size() > 1 || target == LocationTarget.VIA1) {
                String viaName = vias.size() > 1 ? vias.get(1).getDisplayName() : "";
                via2Layout.setSearchText(viaName);
                via1 = true;
            }

            // The third via field appears only when it is the target, even if the model already
            // holds three vias.
            if (target == LocationTarget.VIA2) {
                String viaName = vias.size() > 2 ? vias.get(2).getDisplayName() : "";
                via3Layout.setSearchText(viaName);
                via2 = true;
            }
        }
        // With no model, departure and destination follow the target and all via fields stay
        // hidden.
        setViewVisible(fromLayout, from);
        setViewVisible(toLayout, to);
        setViewVisible(via1Layout, via0);
        setViewVisible(via2Layout, via1);
        setViewVisible(via3Layout, via2);

        fromLayout.clearSearch();
        toLayout.clearSearch();
        via1Layout.clearSearch();
        via2Layout.clearSearch();
        via3Layout.clearSearch();

        // Only currentTarget changes here, and activeSuggestions is updated later when
        // onSearchShown activates the target.
        currentTarget = target;
    }

    /**
     * Resets the field to the plain state and empties its text, so the user starts typing from
     * scratch.
     */
    private void clearSuggestions(StandorteView view) {
        view.setStatus(StandortModel.Status.NORMAL);
        view.setSearchText("");
    }

    /**
     * Hidden fields use GONE so they take no layout space, and the visibility is written only when
     * it changes.
     */
    private void setViewVisible(View view, boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    private StandorteParams createSuggestionParams(final String text, LocationTarget target, boolean primary) {
        final StandorteParams params = new StandorteParams();
        params.setText(text);
        params.setPrimary(primary);
        params.setTarget(target);
        return params;
    }

    /**
     * Always collapses the active field. With no field active, back does nothing else. From
     * DEPARTURE, a missing destination moves focus to the destination instead of dismissing, so
     * back from an empty departure with no destination opens the destination field.
     */
    public void onBackPressed() {
        if (activeSuggestions != null) {
            activeSuggestions.collapse();
        }
        if (activeSuggestions == null) {
            return;
        }
        switch (currentTarget) {
            case DEPARTURE_TABLE_DEPARTURE:
            case DEPARTURE_TABLE_DIRECTION:
                notifyDismiss();
                break;
            case DEPARTURE:
                OverviewModel model = getModel();
                if (model != null) {
                    StandortModel destination = model.getDestination();
                    // Only an absent destination or an empty display name redirects focus, and a
                    // null display name leads to dismissal.
                    if(destination == null || "".equals(destination.getDisplayName())){
                        activateTarget(LocationTarget.DESTINATION);
                        break;
                    }
                }
                notifyDismiss();
                break;
            case DESTINATION:
            case VIA0:
            case VIA1:
            case VIA2:
                notifyDismiss();
                break;
        }
    }

    /**
     * Announces the closing, then runs cb after the active field collapses, or right away when no
     * field is active.
     */
    public void close(Runnable cb) {
        ParentListener pl = parentListener.get();
        if (pl != null) {
            Fragment fragment = pl.getFragment();
            if (fragment != null) {
                AccessibilityAnnouncer.announce(fragment, resources.getString(R.string.accessibility_searchmask_closed));
            }
        }
        if (activeSuggestions != null) {
            activeSuggestions.collapseThen(cb);
            // without a layout transition the collapse finishes at once, so run the callback here
            if (activeSuggestions.getLayoutTransition() == null) {
                cb.run();
            }
            // Clearing the field means the next activateTarget has nothing to collapse, and
            // onBackPressed does nothing until a field is activated again.
            activeSuggestions = null;
        } else {
            cb.run();
        }
    }

    /**
     * populateFields must run first because it sets currentTarget, which onSearchShown then
     * activates once the overlay is visible, and the search-mask event is tracked on each show.
     */
    public void show(final LocationTarget target) {
        populateFields(target);
        setVisibility(VISIBLE);
        onSearchShown();
        services.track(AnalyticsEvents.SEARCH_MASK);
    }

}
