/*
 * Shows the emergency contacts screen. onCreate looks up the views, sets up the toolbar, then
 * creates an EmergencyPresenter whose contact list feeds an EmergencyAdapter on the RecyclerView.
 * Taps on a phone number come back through onPhoneNumberClicked and open the dialer with that
 * number.
 */
package ch.sbb.mobile.android.vnext.emergency;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import ch.sbb.mobile.android.preview.R;
import ch.sbb.mobile.android.vnext.common.SbbBaseActivity;
import ch.sbb.mobile.android.vnext.common.intent.IntentHelper;

public class EmergencyActivity extends SbbBaseActivity implements EmergencyView {

    private RecyclerView recyclerView;
    private Toolbar toolbar;
    private TextView titleView;
    private EmergencyPresenter presenter;

    final void closeScreen() {
        finish();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, EmergencyActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency);
        titleView = findViewById(R.id.toolbarTitle);
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recyclerView);
        // The home icon closes the screen directly, while the toolbar's navigation click goes
        // through a NavigationClickListener that receives this activity.
        findViewById(R.id.homeIcon).setOnClickListener(v -> closeScreen());
        setupToolbar();
        // The presenter must exist before setupList runs, because setupList reads the contacts
        // from it.
        presenter = new EmergencyPresenter(this);
        setupList();
    }

    private void setupList() {
        EmergencyAdapter adapter = new EmergencyAdapter(this, presenter.getEmergencyContacts());
        recyclerView.setAdapter(adapter);
    }

    private void setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));
        titleView.setText(R.string.label_emergency);
    }

    @Override
    public void onPhoneNumberClicked(String phoneNumber) {
        IntentHelper.dialNumber(this, phoneNumber);
    }
}
