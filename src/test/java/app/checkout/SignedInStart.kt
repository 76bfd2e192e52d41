/*
 * Gives each pay test a signed-in user. signIn resets AuthManager, points the app at new backend
 * and sign-in stub servers, and logs in through a browser activity. stop undoes all of it, so the
 * next test in the process starts clean. Singletons that live for the whole process are reset by
 * reflection, and the WorkManager statics saved at construction are put back. The view helpers
 * search the activity and every shown dialog, and await runs the main looper between polls.
 */
package app.checkout

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.fragment.app.FragmentManager
import androidx.preference.PreferenceManager
import androidx.work.impl.WorkManagerImpl
import app.calsara.FakeAndroidKeyStore
import app.commuting2.AuthManager
import app.data.MobservRepository
import app.db.tables.TicketsDbTable
import app.db.tables.TravelersDbTable
import app.preferences.AppPreferences
import app.preferences.UserAccountStore
import calsara.CalsaRaManager
import calsara.awaitOnMain
import calsara.onMain
import calsara.playBrowser
import ch.datatrans.payment.api.TransactionRegistry
import ch.sbb.mobile.android.vnext.main.MainActivity
import mobserv.MobservStub
import mobserv.useMobserv
import kotlinx.coroutines.runBlocking
import navigation.Section
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import signin.SignInStub

/**
 * The start of the pay tests: a user signed in through the sign-in stand-in, the app
 * pointed at it and at the backend stand-in, and helpers that find, tap and wait for what the screens show.
 */
abstract class SignedInStart {

    companion object {
        @BeforeClass @JvmStatic
        fun deviceKeyStore() = FakeAndroidKeyStore.install()
    }

    /**
     * JUnit builds a new instance for each test, so every test gets its own pair of started
     * servers, both stopped in stop.
     */
    protected val app = RuntimeEnvironment.getApplication()
    protected val backend = MobservStub.start()
    private val signInServer = SignInStub.start()
    protected lateinit var main: ActivityController<MainActivity>

    /** WorkManager is one per process: the signed-in start schedules the travel-card updates on it. */
    private val workManager = WorkManagerImpl::class.java.declaredFields
        .filter { it.type == WorkManagerImpl::class.java }.onEach { it.isAccessible = true }
    /**
     * Captured when the instance is created, before signIn runs, so stop can restore exactly what
     * the test found.
     */
    private val workManagerBefore = workManager.map { it.get(null) }

    @Before
    fun signIn() {
        resetAuth()
        // The backend address is set before MobservRepository.init reads it.
        useMobserv(app, backend.url())
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(CalsaRaManager.LOGIN_HOST_KEY, signInServer.url()).commit()
        MobservRepository.init(app)
        // signed in at the sign-in stand-in, as the profile's button does: the account's profile comes with it
        val browser = Robolectric.buildActivity(ComponentActivity::class.java)
        CalsaRaManager.getInstance(app).apply { initClients(app); attachActivity(browser.get()) }
        // The login starts first and is awaited only after playBrowser has driven the browser
        // activity.
        val login = onMain { AuthManager[app].login(app) }
        playBrowser(browser.setup().get())
        login.awaitOnMain()
        AppPreferences.get(app).setBoardingFlags(true, true)
    }

    @After
    fun stop() {
        if (::main.isInitialized) main.pause().stop().destroy()
        TransactionRegistry.paidTransactionId = null
        AppPreferences.get(app).setSelectedFancyTab(Section.PLAN)
        // signed out, as the profile's button does (the account store, tickets and travelers are one per process)
        val account = UserAccountStore.get(app).calsaRaIdOrFallback
        runBlocking { TicketsDbTable(app).deleteTicketsOfUser(account); AuthManager[app].logout(app) }
        UserAccountStore.get(app).clear()
        val travelers = TravelersDbTable(app)
        runBlocking { travelers.queryAll(false).forEach { travelers.delete(it.id!!) } }
        resetAuth()
        // Each static field gets back the value read from the same index before the test.
        workManager.forEachIndexed { i, field -> field.set(null, workManagerBefore[i]) }
        backend.stop()
        signInServer.stop()
    }

    /** AuthManager is one per process and reads the sign-in once: it starts again from the token store. */
    private fun resetAuth() = AuthManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)

    /**
     * Only dialogs still showing count, and their decor views come after the activity's.
     */
    protected fun windows(): List<View> = listOf(main.get().window.decorView) +
        ShadowDialog.getShownDialogs().filter { it.isShowing }.mapNotNull { it.window?.decorView }

    /**
     * Depth-first search where the first match wins and a hidden view hides its whole subtree; the
     * text only has to contain the search string.
     */
    protected fun find(view: View, text: String): View? = when {
        !view.isShown -> null
        view is TextView && view.text.contains(text) -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }

    /**
     * Gathers the visible texts, used only in the failure message of await.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Also looks through every child fragment manager, so a fragment nested at any depth counts.
     */
    protected fun FragmentManager.shows(tag: String): Boolean =
        findFragmentByTag(tag) != null || fragments.any { it.childFragmentManager.shows(tag) }

    /**
     * Up to 200 tries with 25 ms sleeps, about 5 s of waiting plus looper time. Each try first
     * runs everything posted to the main looper, and the first non-null value is returned. On
     * timeout the message lists each window's visible texts and the backend log.
     */
    protected fun <T> await(what: String, get: () -> T?): T {
        repeat(200) {
            ShadowLooper.idleMainLooper()
            get()?.let { return it }
            Thread.sleep(25)
        }
        throw AssertionError("$what not reached: " + windows().map(::texts) + backend.log)
    }

    protected fun tap(text: String) {
        var view = await(text) { windows().firstNotNullOfOrNull { find(it, text) } }
        // Climbs from the matched text to the first clickable ancestor, so a tap on a label
        // reaches the clickable view around it.
        while (!view.isClickable) view = view.parent as View
        view.performClick()
    }
}
