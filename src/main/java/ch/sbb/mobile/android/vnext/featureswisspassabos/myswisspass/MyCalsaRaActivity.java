/*
 * Chooses the first screen of the pass area from stored login state: with no stored user it shows
 * the login screen, with a user and a pending flag it shows the login screen in pending mode, and
 * otherwise it shows the overview. The pending flag is cleared whenever either login screen is
 * chosen this way.
 */
package ch.sbb.mobile.android.vnext.featureswisspassabos.myswisspass;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import ch.sbb.mobile.android.vnext.common.SbbBaseActivity;
import ch.sbb.mobile.android.vnext.featureswisspassabos.R;
import ch.sbb.mobile.android.vnext.user.data.local.CredentialStore;
import ch.sbb.mobile.android.vnext.user.models.TicketshopUserModel;
import calsara.sdk.android.login.storage.prefs.CalsaRaPrefs;

public class MyCalsaRaActivity extends SbbBaseActivity {


  private CalsaRaPrefs calsaRaPrefs;
  private CredentialStore userRepository;

  public static void start(Context ctx) {
    ctx.startActivity(new Intent(ctx, MyCalsaRaActivity.class));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.acivity_my_calsara);
    userRepository = CredentialStore.getInstance(this);
    calsaRaPrefs = CalsaRaPrefs.getInstance(this);

    TicketshopUserModel tmpUser = userRepository.getTicketshopUser();
    // On recreation the fragment manager brings back the earlier fragment, so returning here
    // avoids stacking a second one on top of it; the stored user is still read before this check.
    if (savedInstanceState != null) {
      return;
    }
    if (tmpUser == null) {
      // Not logged in at all
      replaceFragment(CalsaRaLoginFragment.newInstance(false), CalsaRaLoginFragment.TAG, false);
      calsaRaPrefs.setPending(false);
    } else {
      if (calsaRaPrefs.isPending()) {
        // Login pending
        replaceFragment(CalsaRaLoginFragment.newInstance(true), CalsaRaLoginFragment.TAG, false);
        calsaRaPrefs.setPending(false);
      } else {
        // Already logged in
        replaceFragment(CalsaRaOverviewFragment.newInstance(), CalsaRaOverviewFragment.TAG, false);
      }
    }

  }
}
