/*
 * Activity that shows a single text built from a train journey's reconstruction id and departure
 * date, both passed as intent extras. getIntent packs the two strings. onCreate inflates the
 * layout, sets the title and binds the text view, then fills it from the extras, finishing if
 * there is no intent.
 */
package com.cyletec.ui.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.cyletec.ui.R;

public class TrainJourneyMoreInformationPopup extends Activity {
    private final static String EXTRA_RECONSTRUCTION_ID = "extra_reconstruction_id";
    private final static String EXTRA_DEPARTURE_DATE = "extra_departure_date";
    private TextView textView;

    /**
     * This static helper differs from Activity.getIntent() by its parameters. onCreate reads the
     * extras back under the same keys.
     */
    public static Intent getIntent(
            final Context context,
            final String reconstructionId,
            final String departureDate) {
            final Intent intent = new Intent(context, TrainJourneyMoreInformationPopup.class);
            intent.putExtra(EXTRA_RECONSTRUCTION_ID, reconstructionId);
            intent.putExtra(EXTRA_DEPARTURE_DATE, departureDate);
            return intent;
        }

        private void loadView(
                final String reconstructionId,
                final String departureDate) {
            // The reconstruction id and the departure date are substituted into the format
            // resource as its first and second arguments.
            textView.setText(getString(R.string.axon_train_journey_more_information_text, reconstructionId, departureDate));
        }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_information_popup);
        setTitle(R.string.axon_train_journey_more_information_title);

        // The view must be bound before loadView writes to it.
        textView = (TextView) findViewById(R.id.tv_train_journey_more_information);
        final Intent intent = getIntent();
        // Activity.getIntent() normally returns the launching intent, so the finish() branch
        // covers only an absent one.
        if (intent != null) {
            loadView(intent.getStringExtra(EXTRA_RECONSTRUCTION_ID), intent.getStringExtra(EXTRA_DEPARTURE_DATE));
        }
        else {
            finish();
        }
    }
}
