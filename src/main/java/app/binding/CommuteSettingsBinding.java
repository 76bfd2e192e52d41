/*
 * Gives typed access to the nineteen views of the commute settings screen under a ConstraintLayout
 * root. These are a guideline, a custom view, a scroll view, a content layout, a continue button,
 * a darkener view, seven weekday checkboxes with their title, a switch, two time input layouts, a
 * toolbar and a space. Only bind is offered, so the caller supplies an already inflated tree. bind
 * checks each view in a fixed order and either returns a holder with every field non-null or
 * throws naming the first missing view. The imported R is ch.sbb.spc.R, so unqualified ids resolve
 * there, while most ids are written with the vnext R class in full.
 */
package app.binding;

import android.view.View;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.uicomponents.views.DarkenerView;
import ch.sbb.mobile.android.vnext.uicomponents.views.CylaTixView;
import ch.sbb.mobile.android.vnext.uicomponents.views.ListenableScrollView;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbSwitch;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbToolbar;
import ch.sbb.mobile.android.vnext.uicomponents.views.checkbox.SbbCheckbox;
import ch.sbb.mobile.android.vnext.uicomponents.views.input.SbbTextInputLayout;
import ch.sbb.spc.R;

import com.google.android.material.button.MaterialButton;

public final class CommuteSettingsBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    /**
     * Bound from the id center, resolved through the imported ch.sbb.spc.R.
     */
    public final Guideline centerGuide;

    public final CylaTixView commuteCylaTixView;

    public final ListenableScrollView commuteScrollView;

    /**
     * Found by the platform id android.R.id.content; here that view must be a ConstraintLayout.
     */
    public final ConstraintLayout content;

    public final MaterialButton continueButton;

    /**
     * The darkener view bound from the id darken.
     */
    public final DarkenerView darken;

    /**
     * The seven weekday checkboxes and their title are declared in alphabetical order, not in
     * weekday order, and bind looks them up in that same order.
     */
    public final SbbCheckbox dayFriday;

    public final SbbCheckbox dayMonday;

    public final TextView dayOverviewTitle;

    public final SbbCheckbox daySaturday;

    public final SbbCheckbox daySunday;

    public final SbbCheckbox dayThursday;

    public final SbbCheckbox dayTuesday;

    public final SbbCheckbox dayWednesday;

    public final SbbSwitch outwardsOnlySwitch;

    /**
     * The two time inputs are text input layouts; this holder only exposes them and reads or
     * checks no value.
     */
    public final SbbTextInputLayout timeBackwards;

    public final SbbTextInputLayout timeOutwards;

    public final SbbToolbar toolbar;

    public final Space underlapToolbarSpace;

    /**
     * Private, so instances come only from bind; the parameter order must match the argument order
     * in bind's constructor call, as several parameters share the type SbbCheckbox or
     * SbbTextInputLayout and a swap would still compile.
     */
    private CommuteSettingsBinding(ConstraintLayout rootView, Guideline centerGuide,
            CylaTixView commuteCylaTixView, ListenableScrollView commuteScrollView,
            ConstraintLayout content, MaterialButton continueButton, DarkenerView darken,
            SbbCheckbox dayFriday, SbbCheckbox dayMonday, TextView dayOverviewTitle,
            SbbCheckbox daySaturday, SbbCheckbox daySunday, SbbCheckbox dayThursday,
            SbbCheckbox dayTuesday, SbbCheckbox dayWednesday, SbbSwitch outwardsOnlySwitch,
            SbbTextInputLayout timeBackwards, SbbTextInputLayout timeOutwards, SbbToolbar toolbar,
            Space underlapToolbarSpace) {
        this.rootView = rootView;
        this.centerGuide = centerGuide;
        this.commuteCylaTixView = commuteCylaTixView;
        this.commuteScrollView = commuteScrollView;
        this.content = content;
        this.continueButton = continueButton;
        this.darken = darken;
        this.dayFriday = dayFriday;
        this.dayMonday = dayMonday;
        this.dayOverviewTitle = dayOverviewTitle;
        this.daySaturday = daySaturday;
        this.daySunday = daySunday;
        this.dayThursday = dayThursday;
        this.dayTuesday = dayTuesday;
        this.dayWednesday = dayWednesday;
        this.outwardsOnlySwitch = outwardsOnlySwitch;
        this.timeBackwards = timeBackwards;
        this.timeOutwards = timeOutwards;
        this.toolbar = toolbar;
        this.underlapToolbarSpace = underlapToolbarSpace;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Runs nineteen lookups, each only if all earlier ones found their view. A null result drops
     * out of the nesting to the throw with id still set to the id that failed. Because the day
     * checkboxes are checked alphabetically, a layout lacking both the Monday and the Friday boxes
     * reports Friday. The lookups for Monday and everything after it are never run.
     */
    public static CommuteSettingsBinding bind(View rootView) {
        // R here is the imported ch.sbb.spc.R. Changing that import changes which center id is
        // searched, while the fully qualified ids below stay the same.
        int id = R.id.center;
        Guideline centerGuide = ViewBindings.findChildViewById(rootView, id);
        if (centerGuide != null) {
            id = ch.sbb.mobile.android.vnext.R.id.commuteCylaTixView;
            CylaTixView commuteCylaTixView = ViewBindings.findChildViewById(rootView, id);
            if (commuteCylaTixView != null) {
                id = ch.sbb.mobile.android.vnext.R.id.commuteScrollView;
                ListenableScrollView commuteScrollView = ViewBindings.findChildViewById(rootView, id);
                if (commuteScrollView != null) {
                    id = android.R.id.content;
                    // findChildViewById returns a generic type, so a view of another type under
                    // this id throws ClassCastException at this assignment rather than producing
                    // the missing-view message.
                    ConstraintLayout content = ViewBindings.findChildViewById(rootView, id);
                    if (content != null) {
                        id = ch.sbb.mobile.android.vnext.R.id.continueButton;
                        MaterialButton continueButton = ViewBindings.findChildViewById(rootView, id);
                        if (continueButton != null) {
                            id = ch.sbb.mobile.android.vnext.R.id.darken;
                            DarkenerView darken = ViewBindings.findChildViewById(rootView, id);
                            if (darken != null) {
                                id = ch.sbb.mobile.android.vnext.R.id.dayFriday;
                                SbbCheckbox dayFriday = ViewBindings.findChildViewById(rootView, id);
                                if (dayFriday != null) {
                                    id = ch.sbb.mobile.android.vnext.R.id.dayMonday;
                                    SbbCheckbox dayMonday = ViewBindings.findChildViewById(rootView, id);
                                    if (dayMonday != null) {
                                        id = ch.sbb.mobile.android.vnext.R.id.dayOverviewTitle;
                                        TextView dayOverviewTitle = ViewBindings.findChildViewById(rootView, id);
                                        if (dayOverviewTitle != null) {
                                            id = ch.sbb.mobile.android.vnext.R.id.daySaturday;
                                            SbbCheckbox daySaturday = ViewBindings.findChildViewById(rootView, id);
                                            if (daySaturday != null) {
                                                id = ch.sbb.mobile.android.vnext.R.id.daySunday;
                                                SbbCheckbox daySunday = ViewBindings.findChildViewById(rootView, id);
                                                if (daySunday != null) {
                                                    id = ch.sbb.mobile.android.vnext.R.id.dayThursday;
                                                    SbbCheckbox dayThursday = ViewBindings.findChildViewById(rootView, id);
                                                    if (dayThursday != null) {
                                                        id = ch.sbb.mobile.android.vnext.R.id.dayTuesday;
                                                        SbbCheckbox dayTuesday = ViewBindings.findChildViewById(rootView, id);
                                                        if (dayTuesday != null) {
                                                            id = ch.sbb.mobile.android.vnext.R.id.dayWednesday;
                                                            SbbCheckbox dayWednesday = ViewBindings.findChildViewById(rootView, id);
                                                            if (dayWednesday != null) {
                                                                id = ch.sbb.mobile.android.vnext.R.id.outwardsOnlySwitch;
                                                                SbbSwitch outwardsOnlySwitch = ViewBindings.findChildViewById(rootView, id);
                                                                if (outwardsOnlySwitch != null) {
                                                                    id = ch.sbb.mobile.android.vnext.R.id.timeBackwards;
                                                                    SbbTextInputLayout timeBackwards = ViewBindings.findChildViewById(rootView, id);
                                                                    if (timeBackwards != null) {
                                                                        id = ch.sbb.mobile.android.vnext.R.id.timeOutwards;
                                                                        SbbTextInputLayout timeOutwards = ViewBindings.findChildViewById(rootView, id);
                                                                        if (timeOutwards != null) {
                                                                            // The toolbar id comes from ch.ubique.sbb.lib.R, a
                                                                            // third resource class searched in the same tree.
                                                                            id = ch.ubique.sbb.lib.R.id.toolbar;
                                                                            SbbToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
                                                                            if (toolbar != null) {
                                                                                // Last lookup; reaching it means the eighteen views
                                                                                // before it were all found.
                                                                                id = ch.sbb.mobile.android.vnext.R.id.underlapToolbarSpace;
                                                                                Space underlapToolbarSpace = ViewBindings.findChildViewById(rootView, id);
                                                                                if (underlapToolbarSpace != null) {
                                                                                    // The root must be a ConstraintLayout, or this cast
                                                                                    // throws ClassCastException after every child was
                                                                                    // found.
                                                                                    return new CommuteSettingsBinding((ConstraintLayout) rootView, centerGuide, commuteCylaTixView, commuteScrollView, content, continueButton, darken, dayFriday, dayMonday, dayOverviewTitle, daySaturday, daySunday, dayThursday, dayTuesday, dayWednesday, outwardsOnlySwitch, timeBackwards, timeOutwards, toolbar, underlapToolbarSpace);
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Builds the message from the full resource name of the id that failed. An id without a
        // resource name makes getResourceName throw Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
