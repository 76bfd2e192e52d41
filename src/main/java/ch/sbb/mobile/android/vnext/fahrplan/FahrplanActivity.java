/*
 * Hosts the timetable connection screens: onCreate picks the first fragment from the intent
 * extras, and the listener methods push detail, realtime-message, section and trip-information
 * fragments on top of it. The first fragment is chosen in a fixed order: a parcelled connection,
 * then a reconstruction context with its date, then a trip action URL. The first match wins, and
 * if none is present no fragment is added. When the activity is recreated, the restored fragments
 * are left in place.
 */
package ch.sbb.mobile.android.vnext.fahrplan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import ch.sbb.mobile.android.preview.R;
import ch.sbb.mobile.android.repository.common.JsonConverter.TransitionType;
import ch.sbb.mobile.android.vnext.common.SbbTutorialActivity;
import ch.sbb.mobile.android.vnext.fahrplan.details.FahrplanDetailsViewItemModel;
import ch.sbb.mobile.android.vnext.fahrplan.details.RealtimeMeldungFragment;
import ch.sbb.mobile.android.vnext.fahrplan.details.VerbindungFragment;
import ch.sbb.mobile.android.vnext.fahrplan.fahrtinformationen.FahrtinformationenFragment;
import ch.sbb.mobile.android.vnext.fahrplan.models.RealtimeMeldungModel;
import ch.sbb.mobile.android.vnext.fahrplan.models.VerbindungModel;
import ch.sbb.mobile.android.vnext.fahrplan.models.VerbindungSectionModel;
import ch.sbb.mobile.android.vnext.fahrplan.section.SectionFragment;
import ch.sbb.mobile.android.vnext.ticketing.TicketingActivity;
import ch.sbb.mobile.android.vnext.user.account.storage.CredentialStore;

import core.mobile.app.common.services.fahrplan.api.FahrplanService;
import core.mobile.app.common.ui.trip.TripInformationFragment;

import org.apache.commons.lang3.StringUtils;
import org.parceler.Parcels;

public class FahrplanActivity extends SbbTutorialActivity
    implements VerbindungFragment.Listener, FahrtinformationenFragment.Listener {

  private FahrplanPresenter presenter;

  /**
   * Only the connection extra is set here. Its key must match the one read in onCreate, and
   * Parceler wraps the model so it can travel in the intent.
   */
  public static void start(Context context, VerbindungModel verbindung) {
    Intent starter = new Intent(context, FahrplanActivity.class);
    starter.putExtra("ch.sbb.mobile.android.vnext.fahrplan.FahrplanActivity.INTENT_ARG_VERBINDUNG", Parcels.wrap(verbindung));
    context.startActivity(starter);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_fahrplan);

    // The presenter is created before the saved-state check, so it also exists after the activity
    // is recreated.
    presenter = new DefaultFahrplanPresenter(this,
        new FahrplanService(this, getString(R.string.language_tag_bcp47), CredentialStore.getInstance(getApplicationContext())));

    // When restoring, the fragment manager brings back the earlier fragments, so adding one again
    // here would stack a duplicate.
    if (savedInstanceState != null) {
      return;
    }

    Intent intent = getIntent();
    VerbindungModel verbindung =
        (VerbindungModel) Parcels.unwrap(intent.getParcelableExtra("ch.sbb.mobile.android.vnext.fahrplan.FahrplanActivity.INTENT_ARG_VERBINDUNG"));
    if (verbindung != null) {
      replaceFragment(VerbindungFragment.newInstance(verbindung), VerbindungFragment.TAG, false);
      return;
    }

    // The date extra is read alongside the context and passed on without a check, so it may be
    // null when only the context was supplied.
    String reconstructionCtx = intent.getStringExtra("ch.sbb.mobile.android.vnext.fahrplan.FahrplanActivity.INTENT_ARG_RECONSTRUCTION_CTX");
    org.threeten.bp.k_2 date = (org.threeten.bp.k_2) intent.getSerializableExtra("ch.sbb.mobile.android.vnext.fahrplan.FahrplanActivity.INTENT_ARG_RECONSTRUCTION_DATE");
    if (reconstructionCtx != null) {
      replaceFragment(VerbindungFragment.newInstance(reconstructionCtx, date), VerbindungFragment.TAG, false);
      return;
    }

    String fahrtAction = intent.getStringExtra("ch.sbb.mobile.android.vnext.fahrplan.FahrplanActivity.INTENT_ARG_FAHRT_ACTION_URL");
    // isNotBlank rejects null, empty and whitespace-only values; a URL of "  ", for example, adds
    // no fragment.
    if (StringUtils.isNotBlank(fahrtAction)) {
      replaceFragment(
          FahrtinformationenFragment.newInstanceForActionUrl(fahrtAction),
          FahrtinformationenFragment.TAG, false);
    }
  }

  @Override
  public void openTicketing(VerbindungModel verbindung) {
    // Request code 2 is the one the ticketing result comes back with.
    TicketingActivity.startForResult(this, verbindung, 2);
  }

  @Override
  public void showRealtimeMessage(RealtimeMeldungModel meldung) {
    pushFragmentWithBackStack(RealtimeMeldungFragment.newInstance(meldung), RealtimeMeldungFragment.TAG, true);
  }

  @Override
  public void showDetails(FahrplanDetailsViewItemModel verbindungSection) {
    pushFragmentWithBackStack(
        FahrtinformationenFragment.newInstanceForDetails(verbindungSection),
        FahrtinformationenFragment.TAG, true);
  }

  /**
   * Unlike the other pushed screens, the section uses a transition that slides it in from the
   * bottom.
   */
  public void showSection(VerbindungSectionModel verbindungSection) {
    pushFragmentWithTransition(
        SectionFragment.newInstance(verbindungSection),
        SectionFragment.TAG, true,
        TransitionType.SLIDE_IN_BOTTOM);
  }

  @Override
  public void showTripInformation(String url, String journeyId, String validUntil) {
    pushFragmentWithBackStack(
        TripInformationFragment.newInstance(url, journeyId, validUntil),
        TripInformationFragment.TAG, true);
  }
}
