/*
 * Builds an intent for a train journey from its reconstruction id and departure date.
 */
package com.cyletec.ui.common.utility;

import android.content.Context;
import android.content.Intent;

public interface TrainJourneyIntentFactory {

    Intent create(Context context, String reconstructionId, String departureDate);

}
