/*
 * Hosts one fragment showing either a purchase-terms confirmation or a text page, chosen in
 * onCreate from the intent action and extras. For a text page with a preference key it starts a
 * TermsLoader with itself as listener. Loaded terms are pushed as a new fragment, while failures
 * show the text cached in default shared preferences under that key, or a general error. A
 * confirmation that updates the preconditions returns them to the caller and closes the activity.
 */
package ch.sbb.mobile.android.vnext.agbs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import ch.sbb.mobile.android.preview.R;
import ch.sbb.mobile.android.repository.common.AppError;
import ch.sbb.mobile.android.repository.common.JsonConverter;
import ch.sbb.mobile.android.repository.ticketing.agbs.PurchasePreconditionsDto;
import ch.sbb.mobile.android.repository.ticketing.agbs.PurchasePreconditionsUpdateDto;
import ch.sbb.mobile.android.repository.ticketing.agbs.TermsAndConditionsDto;
import ch.sbb.mobile.android.repository.ticketing.agbs.TermsCallbacks;
import ch.sbb.mobile.android.repository.ticketing.agbs.TermsLoader;
import ch.sbb.mobile.android.vnext.common.SbbBaseActivity;
import ch.sbb.mobile.android.vnext.user.account.credentials.CredentialStore;

/**
 * A container to show AGB and privacy text.
 * Use {@link #createPrivacyIntent(Context)} to show the privacy text.
 */
public class AgbActivity extends SbbBaseActivity implements JsonConverter,
        AgbFragmentFactory.AgbsViewListener, TermsCallbacks.TermsListener {

    /**
     * Result code the caller sees together with the preconditionsUpdate extra.
     */
    private static final int RESULT_UPDATED = 111;
    private SharedPreferences preferences;
    /**
     * Key of the cached text read on errors; null on the confirm and static-text paths and after
     * recreation.
     */
    private String preferenceKey = null;
    /**
     * Set only on the non-confirm path; the connection error handler dereferences it without a check.
     */
    private AgbContentFragment contentFragment = null;

    /**
     * Create an intent that shows the privacy text.
     *
     * @param context the context.
     * @return the intent.
     */
    public static Intent createPrivacyIntent(Context context) {
        // No preference extra is set, so onCreate takes the static-text branch and shows
        // text_privacy without loading anything.
        Intent intent = new Intent("ch.sbb.mobile.android.vnext.agbs.SHOW", null, context, AgbActivity.class);
        intent.putExtra("title", R.string.label_privacy);
        intent.putExtra("resource", R.string.text_privacy);
        return intent;
    }


    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_agbs);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferenceKey = null;
        // On recreation nothing is replaced or loaded again, so contentFragment and preferenceKey
        // stay null from here on.
        if (state != null) {
            return;
        }
        Bundle bundle = getIntent().getExtras();
        // The confirm path reads a serialized PurchasePreconditionsDto from the extras, so the
        // intent must carry extras.
        if ("ch.sbb.mobile.android.vnext.agbs.CONFIRM_AGB".equals(getIntent().getAction())) {
            replaceFragment(
                    AgbFragmentFactory
                            .createConfirm((PurchasePreconditionsDto) bundle.getSerializable("preconditions")),
                    AgbFragmentFactory.TAG, false);
        } else {
            preferenceKey = bundle.getString("preference");
            // getInt gives 0 for a missing extra, so with neither a preference nor a resource no
            // fragment is added.
            int resource = bundle.getInt("resource");
            int titleResource = bundle.getInt("title");
            if (preferenceKey != null) {
                // The fragment starts without text; the loader's answer either pushes another
                // fragment or fills this one with an error.
                contentFragment = AgbContentFragment.newInstance(titleResource, null);
                replaceFragment(contentFragment, AgbContentFragment.TAG, false);
                CredentialStore credentials = CredentialStore.getInstance(getApplicationContext());
                new TermsLoader(this, getString(R.string.language_tag_bcp47), credentials)
                        .load(TermsCallbacks.TermsType.NORMAL, this);
            } else if (resource > 0) {
                contentFragment = AgbContentFragment.newInstance(titleResource, getString(resource));
                replaceFragment(contentFragment, AgbContentFragment.TAG, false);
            }
        }
    }

    // Returns the updated preconditions to the caller
    @Override
    public void onPreconditionsUpdated(PurchasePreconditionsUpdateDto update) {
        // Finishing right after setResult hands the update back to the caller in the same step.
        setResult(RESULT_UPDATED, new Intent().putExtra("preconditionsUpdate", update));
        finish();
    }

    @Override
    public void onConnectionError(AppError error) {
        Toast.makeText(this, R.string.error_connection_cannotconnect_message, Toast.LENGTH_SHORT).show();
        String defaultMessage = getString(R.string.error_general);
        String cached = preferences.getString(preferenceKey, defaultMessage);
        contentFragment.showError(cached);
    }

    @Override
    public void onTermsLoaded(TermsAndConditionsDto terms) {
        // Pushes a fresh fragment with the loaded content on top of the empty placeholder instead
        // of filling it.
        pushFragment(AgbContentFragment.newInstance(R.string.title_agbs_normal, terms.getContent()),
                AgbContentFragment.TAG);
    }

    @Override
    public void showPrivacy() {
        String content = getString(R.string.text_privacy);
        pushFragment(AgbContentFragment.newInstance(R.string.label_privacy, content), AgbContentFragment.TAG);
    }

    @Override
    public void showGeneralError() {
        String defaultMessage = getString(R.string.error_general);
        String cached = preferences.getString(preferenceKey, defaultMessage);
        // Null on the confirm path, where the message goes to a toast instead.
        if (contentFragment != null) {
            contentFragment.showError(cached);
        } else {
            Toast.makeText(this, cached, Toast.LENGTH_SHORT).show();
        }
    }
}
