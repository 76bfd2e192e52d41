/*
 * Shared setup for the check-in tests. useCheckInStandIns writes the servers' addresses into the
 * default preferences and rebuilds the clients that read them. signInAndAcceptCheckInTerms signs
 * in through a started activity's browser flow and then accepts the terms through the manager.
 */
package bravazo

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.preference.PreferenceManager
import app.commuting2.AuthManager
import app.data.MobservRepository
import calsara.CalsaRaManager
import calsara.awaitOnMain
import calsara.onMain
import calsara.playBrowser
import ch.sbb.mobile.android.vnext.featureeasyride.BravaZoManager
import com.zalririx.standin.ZalririxServerStandIn
import mobserv.MobservStub
import mobserv.useMobserv
import signin.SignInStub

// Test helpers shared by the check-in tests.

/** Points the app's own settings at the sign-in, the backend (when given) and the check-in SDK's stand-ins; their clients read them again. */
fun useCheckInStandIns(app: Context, signIn: SignInStub, server: ZalririxServerStandIn, backend: MobservStub? = null) {
    // commit writes synchronously, so initClients below reads the new addresses.
    PreferenceManager.getDefaultSharedPreferences(app).edit()
        .putString(CalsaRaManager.LOGIN_HOST_KEY, signIn.url())
        .putString("ZALRIRIX_SDK_API_URL", server.baseUrl())
        .putString("ZALRIRIX_SDK_STS_URL", server.stsUrl()).commit()
    // The backend address is set only when a backend is given, and it is set before the repository
    // is initialised.
    if (backend != null) useMobserv(app, backend.url())
    CalsaRaManager.getInstance(app).initClients(app)
    if (backend != null) MobservRepository.init(app)
}

/** Signed in (the browser played against the sign-in stand-in), then the check-in terms accepted as their screen does. */
fun signInAndAcceptCheckInTerms(app: Context, activity: ComponentActivity) {
    // The login is started first so that its browser flow exists when playBrowser plays it. Its
    // result is awaited only afterwards.
    val login = onMain { AuthManager.get(app).login(app) }
    playBrowser(activity)
    login.awaitOnMain()
    // The terms are accepted through the manager and awaited, so callers see the accepted state at
    // once.
    onMain { BravaZoManager.get(app).onAgbAccepted(app) }.awaitOnMain()
}
