/*
 * Receives an incoming link, passes it on and then finishes. Links on the one host named in
 * onCreate are resolved asynchronously by LinkResolver, whose callback onUrlResolved parses the
 * result and hands it to DeepLinkRouter. Advertisement links with a showcase parameter store that
 * id in the default shared preferences and open the start screen. Every other link, including a
 * missing one, goes straight to the router. The resolver is paused and resumed along with the
 * activity.
 */
package ch.sbb.mobile.android.vnext.splashscreen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

import ch.sbb.mobile.android.repository.common.link.LinkResolver;
import ch.sbb.mobile.android.vnext.common.CollectionUtils;
import ch.sbb.mobile.android.vnext.common.SbbBaseActivity;
import ch.sbb.mobile.android.vnext.startscreen.StartScreenActivity;

import java.util.Set;

public class DeepLinkDispatchActivity extends SbbBaseActivity implements LinkResolver.Callback<String> {

    /**
     * createIntent receives the URI as it is, which is null when the intent has no data or parsing
     * failed.
     */
    private final DeepLinkRouter mDeepLinkRouter = new DeepLinkRouter();
    private LinkResolver mLinkLoader;

    private void startDeepLinkTarget(Uri uri) {
        Intent targetIntent = mDeepLinkRouter.createIntent(DeepLinkDispatchActivity.this, uri);
        startActivity(targetIntent);
        // Finishing here takes the dispatcher off the back stack, so Back skips it.
        finish();
    }

    private void openStartScreenWithShowcase(Uri uri) {
        // store the showcase id
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(DeepLinkDispatchActivity.this);
        // apply writes to disk in the background but updates the in-memory preferences straight
        // away, so the next activity sees the id.
        prefs.edit().putString("showcase", uri.getQueryParameter("showcase")).apply();
        Intent startScreenIntent = new Intent(this, StartScreenActivity.class);
        startActivity(startScreenIntent);
        finish();

    }

    @Override
    public void onUrlResolved(String uriString) {
        Uri uri = null;
        try {
            uri = Uri.parse(uriString);
        } catch (Exception e) {
            // an unparsable link is passed on as null
        }
        startDeepLinkTarget(uri);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLinkLoader = new LinkResolver(getApplicationContext());
        Intent intent = getIntent();
        Uri intentUri = intent.getData();
        // This host match is exact and case-sensitive, unlike the advertisement check, which
        // ignores case.
        if (intentUri != null && "go.transitapp.example".equals(intentUri.getHost())) {
            mLinkLoader.resolve(intentUri.toString(), this);
        } else if (isAdvertisementLink(intentUri)) {
            openStartScreenWithShowcase(intentUri);
        } else {
            startDeepLinkTarget(intentUri);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mLinkLoader.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mLinkLoader.resume();
    }

    /**
     * Example: a link with host advertisement and query showcase=42 gives true, while the same
     * host with only other=1, or any other host, gives false.
     */
    private boolean isAdvertisementLink(Uri uri) {
        if (uri == null) {
            return false;
        }
        if ("advertisement".equalsIgnoreCase(uri.getHost())) {

            // check if it is a showcase id link
            Set<String> params = uri.getQueryParameterNames();
            // An empty parameter set returns false before contains is reached.
            return !CollectionUtils.isEmpty(params) && params.contains("showcase");
        }
        return false;
    }
}
