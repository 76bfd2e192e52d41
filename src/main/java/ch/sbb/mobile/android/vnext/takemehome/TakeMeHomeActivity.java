/*
 * Shows a ToolbarConfig fragment for the take-me-home target and opens a connection screen when an
 * arrival is chosen. onArrivalSelected builds a connection DTO that holds only the arrival. It
 * wraps the DTO in a model and asks the application for the intent to start.
 */
package ch.sbb.mobile.android.vnext.takemehome;

import android.content.Intent;
import android.os.Bundle;

import ch.sbb.mobile.android.preview.R;
import ch.sbb.mobile.android.repository.common.JsonConverter;
import ch.sbb.mobile.android.repository.fahrplan.dto.VerbindungDto;
import ch.sbb.mobile.android.vnext.common.SbbApplication2;
import ch.sbb.mobile.android.vnext.common.ServiceLocator;
import ch.sbb.mobile.android.vnext.common.SbbBaseActivity;
import ch.sbb.mobile.android.vnext.fahrplan.models.VerbindungModel;
import ch.sbb.mobile.android.vnext.fahrplan.overview.OverviewItems;

public class TakeMeHomeActivity extends SbbBaseActivity
        implements JsonConverter {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_takemehome);

        // On recreation the earlier fragment comes back from the saved state, so adding it again
        // would create a duplicate.
        if (savedInstanceState != null) {
            return;
        }

        ToolbarConfig config =
                ToolbarConfig.newInstance(R.string.label_takeMeHome, OverviewItems.LocationTarget.TAKE_ME_HOME);
        replaceFragment(config, ToolbarConfig.TAG, false);
    }

    public void onArrivalSelected(String arrivalString) {

        VerbindungDto verbindungDto = new VerbindungDto();
        // Only the arrival is set; the departure is left at the DTO's default.
        verbindungDto.setAnkunft(arrivalString);

        VerbindungModel verbindungModel = VerbindungModel.create(verbindungDto);

        // The application must be an SbbApplication2, otherwise this cast throws
        // ClassCastException.
        SbbApplication2 app = (SbbApplication2) ServiceLocator.getApplication();
        Intent intent = app.createVerbindungIntent(this, verbindungModel);

        startActivity(intent);
    }
}
