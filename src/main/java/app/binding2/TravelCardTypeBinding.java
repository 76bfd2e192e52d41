/*
 * Binds the travel-card type chooser: a LinearLayout root with a NestedScrollView, a RadioGroup,
 * four MaterialRadioButtons (GA1, GA2, half fare, no travel card) and a continue button. Only bind
 * is provided, so the caller passes the root of an already inflated layout. bind resolves the
 * seven children in a fixed order. It either builds the binding with all fields non-null or throws
 * naming the first missing id.
 */
package app.binding2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import ch.sbb.mobile.android.vnext.featureeasyride.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.radiobutton.MaterialRadioButton;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TravelCardTypeBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Filled from the chooseTravelCardTypeGroup id; the field name drops the choose prefix.
     */
    @NonNull
    public final RadioGroup travelCardTypeGroup;

    @NonNull
    public final MaterialButton continueButton;

    /**
     * The four radio fields come from ids with a radioButton prefix, such as radioButtonGA1,
     * shortened to radio in the field names.
     */
    @NonNull
    public final MaterialRadioButton radioGA1;

    @NonNull
    public final MaterialRadioButton radioGA2;

    @NonNull
    public final MaterialRadioButton radioHalfFare;

    @NonNull
    public final MaterialRadioButton radioNoTravelCard;

    @NonNull
    public final NestedScrollView scrollView;

    private TravelCardTypeBinding(@NonNull LinearLayout rootView,
            @NonNull RadioGroup travelCardTypeGroup, @NonNull MaterialButton continueButton,
            @NonNull MaterialRadioButton radioGA1, @NonNull MaterialRadioButton radioGA2,
            @NonNull MaterialRadioButton radioHalfFare,
            @NonNull MaterialRadioButton radioNoTravelCard, @NonNull NestedScrollView scrollView) {
        this.rootView = rootView;
        this.travelCardTypeGroup = travelCardTypeGroup;
        this.continueButton = continueButton;
        this.radioGA1 = radioGA1;
        this.radioGA2 = radioGA2;
        this.radioHalfFare = radioHalfFare;
        this.radioNoTravelCard = radioNoTravelCard;
        this.scrollView = scrollView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TravelCardTypeBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block with its id kept for the error message.
        int id;
        missingId: {
            id = R.id.chooseTravelCardTypeGroup;
            // findChildViewById searches all descendants, so each view is found by id wherever it
            // sits below the root.
            RadioGroup travelCardTypeGroup = ViewBindings.findChildViewById(rootView, id);
            if (travelCardTypeGroup == null) {
                break missingId;
            }

            id = R.id.continueButton;
            MaterialButton continueButton = ViewBindings.findChildViewById(rootView, id);
            if (continueButton == null) {
                break missingId;
            }

            id = R.id.radioButtonGA1;
            MaterialRadioButton radioGA1 = ViewBindings.findChildViewById(rootView, id);
            if (radioGA1 == null) {
                break missingId;
            }

            id = R.id.radioButtonGA2;
            MaterialRadioButton radioGA2 = ViewBindings.findChildViewById(rootView, id);
            if (radioGA2 == null) {
                break missingId;
            }

            id = R.id.radioButtonHalfFare;
            MaterialRadioButton radioHalfFare = ViewBindings.findChildViewById(rootView, id);
            if (radioHalfFare == null) {
                break missingId;
            }

            id = R.id.radioButtonNoTravelCard;
            MaterialRadioButton radioNoTravelCard = ViewBindings.findChildViewById(rootView, id);
            if (radioNoTravelCard == null) {
                break missingId;
            }

            // Capital-V scrollView here, versus lower-case scrollview in PermissionsBinding; each
            // binding uses the id its own layout declares.
            id = R.id.scrollView;
            NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            // The root cast requires a LinearLayout; all seven lookups have succeeded by this
            // point.
            return new TravelCardTypeBinding((LinearLayout) rootView, travelCardTypeGroup,
                    continueButton, radioGA1, radioGA2, radioHalfFare, radioNoTravelCard,
                    scrollView);
        }
        // Reached only via a break, with id holding the failed lookup. For example, if
        // radioButtonGA2 is absent, the message names it, and radioButtonHalfFare and the ids
        // after it are not searched.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
