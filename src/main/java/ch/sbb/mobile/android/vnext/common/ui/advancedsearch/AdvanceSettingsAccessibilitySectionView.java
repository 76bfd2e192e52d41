/*
 * Lets the user pick an accessibility filter for the connection search. Two radio buttons choose
 * between no filter and showing accessibility, and a panel of four graded items under "show"
 * refines the level. Item clicks cascade checks across the levels, then updateFilterFromItems maps
 * the highest checked index to an AccessibilityFilter and tells the ValueChangeListener whether it
 * differs from previousFilter. setFilter loads a stored value by replaying the same click path, so
 * the views must already be bound by onFinishInflate. The panel is shown or hidden with an
 * animated bounds change whenever the radio state changes.
 */
package ch.sbb.mobile.android.vnext.common.ui.advancedsearch;

import android.content.Context;
import android.os.Build;
import android.transition.ChangeBounds;
import android.transition.TransitionManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import ch.sbb.mobile.android.vnext.common.ServiceLocator;
import ch.sbb.mobile.android.vnext.common.Tracker;
import ch.sbb.mobile.android.vnext.common.tracking.TrackingEvents;
import ch.sbb.mobile.android.vnext.common.utils.AccessibilityUtils;
import ch.sbb.mobile.android.vnext.common.ui.SubAdditionalSettingsItem;
import ch.sbb.mobile.android.vnext.common.ui.SettingBinding;
import ch.sbb.mobile.android.vnext.common.ui.ValueChangeListener;
import ch.sbb.mobile.android.vnext.fahrplan.models.AccessibilityFilter;

import app.resources.mobile.android.common.values.IdResources;
import app.resources.mobile.android.common.values.LayoutResources;

public class AdvanceSettingsAccessibilitySectionView extends LinearLayout implements SettingBinding<AccessibilityFilter, AccessibilityFilter, ValueChangeListener> {
    static final String TAG = AdvanceSettingsAccessibilitySectionView.class.getSimpleName();
    /**
     * Used to send a tracking event for every effective toggle and item click, including the
     * clicks that setFilter replays.
     */
    private final Tracker app = (Tracker) ServiceLocator.get();
    private RadioButton doNotShowButton;
    private RadioButton showButton;

    /**
     * Items ordered by level, index 0 to 3; updateFilterFromItems relies on this order to map each
     * index to a fixed filter.
     */
    private SubAdditionalSettingsItem[] items;
    private SubAdditionalSettingsItem notClearItem;

    private SubAdditionalSettingsItem independentItem;

    private SubAdditionalSettingsItem onlyWithHelpItem;

    private SubAdditionalSettingsItem withReservationItem;

    private ValueChangeListener listener;
    /**
     * Current filter returned by getValue; starts as KEIN_FILTER, the value the "do not show"
     * button stands for.
     */
    private AccessibilityFilter filter = AccessibilityFilter.KEIN_FILTER;
    private LinearLayout subSettings;
    /**
     * Baseline for isChanged: the value last loaded through setFilter, or KEIN_FILTER at first.
     */
    private AccessibilityFilter previousFilter = filter;

    /**
     * Selects "do not show", hides the panel and sets KEIN_FILTER; the checked state of the four
     * items is left as it was.
     */
    private void resetToNoFilter() {
        doNotShowButton.setChecked(true);
        showButton.setChecked(false);
        updateSubSettingsVisibility();
        filter = AccessibilityFilter.KEIN_FILTER;
        notifyChanged(isChanged());
    }

    /**
     * Passed to the listener as its userChange flag, so a filter that comes back to the value
     * loaded by setFilter reports false.
     */
    private boolean isChanged() {
        return !filter.equals(previousFilter);
    }

    /**
     * Example: items 0, 1 and 2 checked, so the loop stops at i=2 and the result is FAHRPERSONAL.
     * With no item checked, filterState stays 0 and the result is ANZEIGEN, the same as checking
     * only the first item.
     */
    private void updateFilterFromItems() {
        int filterState = 0;

        // The highest checked level decides the filter
        for (int i=items.length-1; i>=0; i--) {
            if (items[i].isChecked()) {
                filterState = i;
                break;
            }
        }

        switch (filterState) {
            case 3:
                filter = AccessibilityFilter.VORANMELDUNG;
                break;
            case 2:
                filter = AccessibilityFilter.FAHRPERSONAL;
                break;
            case 1:
                filter = AccessibilityFilter.SELBSTAENDIG;
                break;
            default:
                filter = AccessibilityFilter.ANZEIGEN;
        }
        notifyChanged(isChanged());
    }

    /**
     * Runs the normal visibility update, then forces the panel visible whatever showButton says.
     */
    private void showSubSettings() {
        updateSubSettingsVisibility();
        subSettings.setVisibility(VISIBLE);
    }

    private void updateSubSettingsVisibility() {
        // TransitionManager exists from API 19 (KitKat), hence the guard; the delayed transition
        // on the root view animates the size change caused by the visibility switch below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            TransitionManager.beginDelayedTransition((ViewGroup) subSettings.getRootView(), new ChangeBounds());
        }
        // Panel visibility follows showButton only, never the current filter value.
        if (showButton.isChecked()) {
            subSettings.setVisibility(VISIBLE);
        } else {
            subSettings.setVisibility(GONE);
        }
    }

    public AdvanceSettingsAccessibilitySectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates the section layout into this view; child views are looked up in
        // onFinishInflate, not here.
        inflate(context, LayoutResources.additional_settings_section_accessbility, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        doNotShowButton = findViewById(IdResources.doNotShowAccessibility);
        showButton = findViewById(IdResources.showAccessibility);

        subSettings = findViewById(IdResources.subSettings);
        notClearItem = findViewById(IdResources.accessibility_not_clear);
        notClearItem.setOnClickListener(this::onItemClicked);
        independentItem = findViewById(IdResources.accessibility_independent);
        independentItem.setOnClickListener(this::onItemClicked);
        onlyWithHelpItem = findViewById(IdResources.accessibility_ony_with_help);
        onlyWithHelpItem.setOnClickListener(this::onItemClicked);
        withReservationItem = findViewById(IdResources.accessibility_with_reservation);
        withReservationItem.setOnClickListener(this::onItemClicked);

        findViewById(IdResources.doNotShowAccessibilityWrapper).setOnClickListener(this::onToggleClicked);
        findViewById(IdResources.showAccessibilityWrapper).setOnClickListener(this::onToggleClicked);

        updateSubSettingsVisibility();

        // Array order defines each item's filter level; see updateFilterFromItems.
        items = new SubAdditionalSettingsItem[]{notClearItem, independentItem, onlyWithHelpItem, withReservationItem};

        doNotShowButton.requestFocus();
        Log.d(TAG, "DoNotShow is:" + (doNotShowButton.isChecked() ? "checked" : "unchecked") );
        Log.d(TAG, "ShowAccessibility is:" + (!showButton.isChecked() ? "unchecked" : "checked") );


        doNotShowButton.setOnCheckedChangeListener(new DoNotShowCheckedListener(this));
        showButton.setOnCheckedChangeListener(new ShowCheckedListener(this));

        AccessibilityUtils.setupAccessibility((ViewGroup) subSettings.getParent());
        AccessibilityUtils.setupAccessibility(subSettings);
    }

    /**
     * Calls neither onItemClicked nor updateFilterFromItems, so callers must recompute the filter
     * themselves if needed.
     */
    public void setItemsChecked(boolean checked, SubAdditionalSettingsItem... items) {
        for (SubAdditionalSettingsItem item: items) {
            item.setChecked(checked);
        }
    }

    /**
     * Handles clicks on the two radio wrappers. Any view whose id is not the "do not show" wrapper
     * counts as the "show" side, which is how setFilter can pass showButton. Clicking the side
     * that is already selected returns early, with no tracking or state change. Choosing "show"
     * only flips the radios and reveals the panel; the filter keeps its value until an item is
     * clicked.
     */
    public void onToggleClicked(View v) {
        if (v.getId() == IdResources.doNotShowAccessibilityWrapper) {
            Log.d(TAG, "Do Not Show was clicked");
            if (doNotShowButton.isChecked()) {
              return;
            }
            app.track(TrackingEvents.DO_NOT_SHOW);
            // Flips this button, then sets showButton to the opposite, leaving exactly one radio
            // checked.
            doNotShowButton.setChecked(!doNotShowButton.isChecked());
            showButton.setChecked(!doNotShowButton.isChecked());
            resetToNoFilter();
        } else {
            Log.d(TAG, "Show was clicked");
            if (showButton.isChecked()) {
                return;
            }
            app.track(TrackingEvents.SHOW);
            showButton.setChecked(!showButton.isChecked());
            doNotShowButton.setChecked(!showButton.isChecked());
        }
        updateSubSettingsVisibility();
    }



    @Override
    public ValueChangeListener getListener() {
        return listener;
    }

    @Override
    public AccessibilityFilter getValue() {
        return filter;
    }

    @Override
    public void setListener(ValueChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Listeners get only the flag from isChanged, not the filter, and must call getValue to read
     * it.
     */
    private void notifyChanged(boolean userChange) {
        if (listener == null) {
            return;
        }
        listener.onChanged(userChange);
    }

    /**
     * Keeps the levels cumulative: checking a level checks every lower one, and unchecking a level
     * unchecks every higher one. Example: checking "only with help" (index 2) also checks 0 and 1,
     * while unchecking "independent" (index 1) clears 2 and 3. The item's current checked state
     * drives the cascade, and every branch ends by recomputing the filter.
     */
    public void onItemClicked(View v) {
        SubAdditionalSettingsItem item = (SubAdditionalSettingsItem) v;
        boolean checked = item.isChecked();
        int id = v.getId();
        if (id == IdResources.accessibility_not_clear) {
            app.track(TrackingEvents.filterEvent(checked,"Einschrankung_Anzeigen"));
            if (!checked) {
                setItemsChecked(false, independentItem, onlyWithHelpItem, withReservationItem);
            }
        } else if (id == IdResources.accessibility_independent) {
            app.track(TrackingEvents.filterEvent(checked,"Selbst_Ein_Ausstieg_Moglich"));
            if (checked) {
                setItemsChecked(true, notClearItem);
            } else {
                setItemsChecked(false, onlyWithHelpItem, withReservationItem);
            }
        } else if (id == IdResources.accessibility_ony_with_help) {
            app.track(TrackingEvents.filterEvent(checked,"Ein_Ausstiegshilfe_Erfolgt_Durch_Fahrpersonal"));
            if (checked) {
                setItemsChecked(true, notClearItem, independentItem, onlyWithHelpItem);
            } else {
                setItemsChecked(false, withReservationItem);
            }
        } else if (id == IdResources.accessibility_with_reservation) {
            app.track(TrackingEvents.filterEvent(checked,"Ein_Ausstiegshilfe_Mit_Voranmeldung_Moglich"));
            if (checked) {
                setItemsChecked(true, notClearItem, independentItem, onlyWithHelpItem, withReservationItem);
            }
        }
        updateFilterFromItems();
    }

    /**
     * Loads a stored filter without it counting as a user change: previousFilter is set first,
     * then the matching item is checked and the click path replayed, so the recomputed filter
     * equals the baseline. Example: FAHRPERSONAL clears all items and checks index 2, "show" is
     * selected, onItemClicked checks 0 and 1, the highest index is 2, so FAHRPERSONAL results and
     * the listener gets false. Replayed clicks also send tracking events.
     */
    public void setFilter(AccessibilityFilter filter) {
        // Null is handled like KEIN_FILTER. resetToNoFilter notifies before previousFilter is
        // updated, so that notification still compares against the old baseline.
        if (filter == null || filter == AccessibilityFilter.KEIN_FILTER) {
            resetToNoFilter();
            this.previousFilter = AccessibilityFilter.KEIN_FILTER;
            return;
        }
        this.previousFilter = filter;
        setItemsChecked(false, items);
        switch (filter) {
            case SELBSTAENDIG:
                independentItem.setChecked(true);
                // Both radios may be unchecked for a moment; onToggleClicked then selects "show"
                // and tracks it if it was not already selected.
                doNotShowButton.setChecked(false);
                onToggleClicked(showButton);
                onItemClicked(independentItem);
                break;
            case FAHRPERSONAL:
                onlyWithHelpItem.setChecked(true);
                doNotShowButton.setChecked(false);
                onToggleClicked(showButton);
                onItemClicked(onlyWithHelpItem);
                break;
            case VORANMELDUNG:
                withReservationItem.setChecked(true);
                doNotShowButton.setChecked(false);
                onToggleClicked(showButton);
                onItemClicked(withReservationItem);
                break;
            case ANZEIGEN:
                notClearItem.setChecked(true);
                doNotShowButton.setChecked(false);
                onToggleClicked(showButton);
                onItemClicked(notClearItem);
                break;
            default:
                break;
        }
        showSubSettings();
    }
}
