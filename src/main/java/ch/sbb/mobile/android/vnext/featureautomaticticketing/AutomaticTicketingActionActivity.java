/*
 * An activity that shows tickets handed to it in its launching intent. startWithTickets packs the
 * ticket list into an array extra, adds a name and sets a fixed action. onCreate inflates the
 * layout and, on a fresh start with that action and extras, replaces the content with a ticket
 * fragment built from them.
 */
package ch.sbb.mobile.android.vnext.featureautomaticticketing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import ch.sbb.mobile.android.vnext.common.SbbBaseActivity;

import com.zalririx.sdk.api.services.tracking.domain.Ticket;

import java.util.List;

public class AutomaticTicketingActionActivity extends SbbBaseActivity {

    public static void startWithTickets(Context context, List<Ticket> tickets, String networkName) {
        Intent i = new Intent(context, AutomaticTicketingActionActivity.class);
        i.setAction("bravazo_action_show_ticket");
        i.putExtra("arg_tickets", tickets.toArray(new Ticket[0]));
        i.putExtra("arg_station_name", networkName);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activity_automatic_ticketing_action);

        // On recreation the fragment manager restores the existing fragment, so returning here
        // keeps a second one from being added.
        if (savedInstanceState != null) return;

        final Bundle extras = getIntent().getExtras();

        final String action = getIntent().getAction();

        if (action == null) {
            return;
        }

        // Any other action leaves only the inflated layout on screen.
        switch (action) {
            case "bravazo_action_show_ticket":
                if (extras != null) {
                    doActionShowTicket(extras);
                }
                break;
            default:
                break;
        }
    }

    private void doActionShowTicket(Bundle extras) {

        replaceFragment(TicketFragments.newInstance(
                extras.getParcelableArray("arg_tickets"),
                extras.getString("arg_station_name")), TicketFragments.FRAGMENT_TAG, false);

    }
}
