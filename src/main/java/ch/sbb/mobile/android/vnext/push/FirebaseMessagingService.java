/*
 * Sends each incoming push message to at most one app feature, chosen by the keys in its data
 * payload. A message with both vibe_type and message_id goes to the travel cockpit feature if that
 * feature is registered. Failing that, a message with title, message and a type equal to
 * LargeAreaDisruption, ignoring case, is shown through the disruption push feature. Any other
 * message is dropped.
 */
package ch.sbb.mobile.android.vnext.push;

import ch.sbb.mobile.android.vnext.common.FeatureApplication;

import com.google.firebase.messaging.RemoteMessage;

import shared.mobile.android.core.module.feature.DisruptionPushFeature;
import shared.mobile.android.core.module.feature.TravelCockpitFeature;

import java.util.Map;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService
{
	@Override
	public void onMessageReceived(RemoteMessage remoteMessage)
	{
		// The cast needs the application class to implement FeatureApplication.
		final FeatureApplication app = (FeatureApplication) getApplication();

		final Map<String, String> data = remoteMessage.getData();

		// The travel cockpit branch wins when both match, because the disruption check sits only
		// in the else.
		if (app.hasFeature("TravelCockpitSbbFeature") && data.containsKey("vibe_type") && data.containsKey("message_id"))
		{
			TravelCockpitFeature travelCockpitFeature = app.getFeature("TravelCockpitSbbFeature");
			travelCockpitFeature.handleShowNotification(data.get("message_id"));
		}
		else if (app.hasFeature("DisruptionPushNotificationSbbFeature") && data.containsKey("title") && data.containsKey("message") && data.containsKey("type") && "LargeAreaDisruption".equalsIgnoreCase(data.get("type")))
		{
			final DisruptionPushFeature disruptionPushFeature = app.getFeature("DisruptionPushNotificationSbbFeature");
			disruptionPushFeature.showNotification(data.get("title"), data.get("message"));
		}

	}
}
