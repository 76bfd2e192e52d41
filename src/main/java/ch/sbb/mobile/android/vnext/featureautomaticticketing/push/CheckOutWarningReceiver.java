/*
 * Broadcast receiver that ignores the intent's contents and asks the automatic ticketing SDK
 * manager from AutomaticTicketingSbbFeature to show the check-out warning using the receiving
 * context.
 */
package ch.sbb.mobile.android.vnext.featureautomaticticketing.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ch.sbb.mobile.android.vnext.featureautomaticticketing.AutomaticTicketingSbbFeature;

public class CheckOutWarningReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AutomaticTicketingSbbFeature.getAutomaticTicketingSdkManager().showCheckOutWarning(context);
    }
}
