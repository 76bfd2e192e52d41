/*
 * Sends each refreshed push token to the features that use it. The travel cockpit and disruption
 * push features are checked one after the other, so either, both or neither receives the token.
 */
package ch.sbb.mobile.android.vnext.push;

import ch.sbb.mobile.android.vnext.common.FeatureApplication;
import ch.sbb.mobile.android.vnext.common.ServiceLocator;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import shared.mobile.android.core.module.feature.DisruptionPushFeature;
import shared.mobile.android.core.module.feature.TravelCockpitFeature;

public class PushIdListenerService extends FirebaseInstanceIdService
{
	@Override
	public void onTokenRefresh()
	{
		super.onTokenRefresh();

		// Read from the instance-id singleton after the superclass call, and the same string goes
		// to both features.
		String push_id = FirebaseInstanceId.getInstance().getToken();

		// The application is reached through the service locator and cast to FeatureApplication,
		// which it must implement.
		FeatureApplication app = (FeatureApplication) ServiceLocator.getInstance();

		if (app.hasFeature("TravelCockpitSbbFeature"))
		{
			TravelCockpitFeature feature = app.getFeature("TravelCockpitSbbFeature");
			feature.updatePushtoken(push_id);
		}

		if (app.hasFeature("DisruptionPushNotificationSbbFeature"))
		{
			DisruptionPushFeature feature = app.getFeature("DisruptionPushNotificationSbbFeature");
			feature.updatePushToken(push_id);
		}

	}
}
