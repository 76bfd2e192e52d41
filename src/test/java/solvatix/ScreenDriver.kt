/*
 * Drives Robolectric screens for the tests. Companion factories point the app at a MobservStub
 * backend and build either a plain activity hosting the Shop tab or MainActivity, started normally
 * or by a link, and each returns a driver over the activity's window. waitFor, byId and texts poll
 * the main looper and search the window plus every showing dialog, topmost last. touch() sends a
 * down and up pair at a view's centre, and the Plan tab extensions type into the place picker and
 * pick a result row. close() ends the activity and resets process-wide preferences, so each test
 * calls it when done.
 */
package solvatix

import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.data.MobservRepository
import app.preferences.AppPreferences
import app.tabs.InitFragmentHost
import app.tabs.TabPagerAdapter
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.fancytabs.FancyTabLayout
import ch.sbb.mobile.android.vnext.main.MainActivity
import ch.sbb.mobile.android.vnext.uicomponents.views.CylaTixView
import ch.sbb.mobile.android.vnext.uicomponents.views.input.CylaTixInputLayout
import com.google.firebase.FirebaseApp
import galvemex.ShopAndServicesFragment
import mobserv.MobservStub
import mobserv.useMobserv
import navigation.Section
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * Finds, waits for and reads the texts of the screens under [root] and the dialogs shown over them.
 * [shopTab] hosts the Shop tab as the tab bar does; a test through MainActivity passes its window.
 */
class ScreenDriver(val root: View, val host: InitFragmentHost? = null, private val controller: ActivityController<*>? = null) {

    companion object {
        /** Points the app at the backend stand-in, as the developer settings do. */
        fun useBackend(backend: MobservStub) {
            val app = RuntimeEnvironment.getApplication()
            // Initialized before the backend's address is set and the repository reads it.
            FirebaseApp.initializeApp(app) // as the application's start does
            useMobserv(app, backend.url())
            MobservRepository.init(app) // reads the address again, as after a change in the developer settings
        }

        /** The Shop tab (an InitFragmentHost around ShopAndServicesFragment); [open] shows a screen on top of it as a deep link does. */
        fun shopTab(backend: MobservStub, beforeStart: (AppCompatActivity) -> Unit = {}): ScreenDriver {
            useBackend(backend)
            // beforeStart gets the activity before setup(), so callers can attach things before
            // its create runs.
            val controller = Robolectric.buildActivity(AppCompatActivity::class.java).also { beforeStart(it.get()) }.setup()
            val activity = controller.get()
            // Themed before the host's fragment inflates its views.
            activity.setTheme(R.style.AppTheme)
            val host = InitFragmentHost.newInstance(ShopAndServicesFragment::class)
            // commitNow adds the host at once, so its view exists when the driver is returned.
            activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host, "f0").commitNow()
            return ScreenDriver(activity.window.decorView, host, controller)
        }

        /** MainActivity opened by a link as the system delivers it (through the manifest's filters), welcome already seen; [section]'s tab. */
        fun fromLink(backend: MobservStub, url: String, section: Section, beforeStart: (AppCompatActivity) -> Unit = {}): ScreenDriver {
            useBackend(backend)
            val app = RuntimeEnvironment.getApplication()
            AppPreferences.get(app).setBoardingFlags(true, true)
            // The browsable category and the package limit the match to this app's activities that
            // accept the link.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE).setPackage(app.packageName)
            // Resolution picks the manifest entry that takes the link, whose name is then set on
            // the intent, so the intent names that entry.
            val target = app.packageManager.resolveActivity(intent, 0)!!.activityInfo
            val controller = Robolectric.buildActivity(MainActivity::class.java, intent.setClassName(target.packageName, target.name)).also { beforeStart(it.get()) }.setup()
            // Lets MainActivity handle the link and add the section's tab fragment.
            ShadowLooper.idleMainLooper()
            // Tab hosts are tagged "f" plus the section's ordinal.
            val host = controller.get().supportFragmentManager.findFragmentByTag("f" + section.ordinal) as InitFragmentHost
            return ScreenDriver(controller.get().window.decorView, host, controller)
        }

        /** The Shop tab as a user opens it from the start: MainActivity (welcome already seen), its tab bar's Shop tab. */
        fun shopTabFromStart(backend: MobservStub): ScreenDriver {
            useBackend(backend)
            AppPreferences.get(RuntimeEnvironment.getApplication()).setBoardingFlags(true, true)
            val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
            val activity = controller.get()
            // Selecting the tab makes the pager add its host, which the idle below lets happen.
            activity.findViewById<FancyTabLayout>(R.id.fancyTabs).selectFancyTab(Section.SHOP_AND_SERVICES)
            ShadowLooper.idleMainLooper()
            val host = activity.supportFragmentManager.findFragmentByTag("f" + Section.SHOP_AND_SERVICES.ordinal) as InitFragmentHost
            return ScreenDriver(activity.window.decorView, host, controller)
        }
    }

    /** Closes the activity with its dialogs, so that nothing of it is recreated in later tests (e.g. on a night-mode change). */
    fun close() {
        // Pause, stop and destroy in lifecycle order; without a controller nothing happens.
        controller?.pause()?.stop()?.destroy()
        // the preferences object is one per process: the start's flags and tab as after a fresh install again
        if (controller?.get() is MainActivity) AppPreferences.get(root.context.applicationContext).apply { setSelectedFancyTab(Section.PLAN); setBoardingFlags(false, false) }
    }

    /**
     * Shows [fragment] in the host as its entry 0; only drivers built with a host can do this.
     */
    fun open(fragment: Fragment, tag: String) = host!!.applyPendingFragment(TabPagerAdapter.TabEntry(0, fragment, tag))

    fun waitFor(text: String): View {
        // Up to 100 rounds of about 50 ms; every tenth round (it = 9, 19, …) scrolls each list to
        // its last item, so rows further down get laid out.
        repeat(100) {
            ShadowLooper.idleMainLooper()
            windows().firstNotNullOfOrNull { find(it, text) }?.let { return it }
            // rows below the screen's end are laid out once the list is scrolled there
            if (it % 10 == 9) windows().flatMap(::lists).forEach { list -> list.scrollToPosition((list.adapter?.itemCount ?: 1) - 1) }
            Thread.sleep(50)
        }
        throw AssertionError("'$text' not shown; shown: " + texts())
    }

    /** The shown view with [id] in the topmost window that has one, once there is one. */
    fun <T : View> byId(id: Int): T {
        repeat(100) {
            ShadowLooper.idleMainLooper()
            // Dialogs are searched before the activity's window; a found but hidden view keeps the
            // wait going.
            windows().reversed().firstNotNullOfOrNull { w -> w.findViewById<T>(id)?.takeIf { it.isShown } }?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("no view $id shown; shown: " + texts())
    }

    /** The first view of [type] in the topmost window that has one. */
    fun <T : View> view(type: Class<T>): T = windows().reversed().firstNotNullOf { all(it).filterIsInstance(type).firstOrNull() }

    private fun all(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())

    /** The activity's window and the dialogs shown over it, topmost last. */
    private fun windows(): List<View> = listOf(root) + ShadowDialog.getShownDialogs().filter { it.isShowing }.mapNotNull { it.window?.decorView }

    fun texts(): List<String> = windows().flatMap { texts(it) }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        // Blank texts are left out, so empty fields do not crowd the failure messages.
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun lists(view: View): List<RecyclerView> = when {
        !view.isShown -> emptyList()
        // MainActivity's tab pager is a RecyclerView too: scrolled to its end, it would show the Profile tab
        view is RecyclerView && view.parent !is ViewPager2 -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { lists(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun find(view: View, text: String): View? = when {
        !view.isShown -> null
        // Matches by substring: "VIS " finds a row that shows "VIS" followed by an id.
        view is TextView && view.text.toString().contains(text) -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }
}

/**
 * A finger's tap at the middle of [view] as its window draws it (scrolled into sight first): it lands on
 * whatever is drawn on top there, so a view that lies over [view] takes it.
 */
fun touch(view: View) {
    // Asks the parents to scroll the whole view into sight at once, then lets the layout settle
    // before its place is read.
    view.requestRectangleOnScreen(Rect(0, 0, view.width, view.height), true)
    ShadowLooper.idleMainLooper()
    // The centre in window coordinates: a view at (100, 200) that is 80 by 40 is tapped at (140,
    // 220).
    val at = IntArray(2).also(view::getLocationInWindow)
    val x = at[0] + view.width / 2f
    val y = at[1] + view.height / 2f
    val t = SystemClock.uptimeMillis()
    // Sent to the root view, so the window's own hit testing decides which view receives it.
    view.rootView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
    // The up event follows 50 ms after the down, well short of a long press.
    view.rootView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
    ShadowLooper.idleMainLooper()
}

// ---- The Plan tab's connection search through the place picker ----

/** MainActivity as a user starts it (welcome already seen), and its tab bar's Plan tab. */
fun ScreenDriver.Companion.planTabFromStart(backend: MobservStub): ScreenDriver {
    useBackend(backend)
    AppPreferences.get(RuntimeEnvironment.getApplication()).setBoardingFlags(true, true)
    val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    controller.get().findViewById<FancyTabLayout>(R.id.fancyTabs).selectFancyTab(Section.PLAN)
    ShadowLooper.idleMainLooper()
    val host = controller.get().supportFragmentManager.findFragmentByTag("f" + Section.PLAN.ordinal) as InitFragmentHost
    return ScreenDriver(controller.get().window.decorView, host, controller)
}

/** On the Plan tab's timetable: the departure field opens the place picker, where [from] and then [to] are picked. */
fun ScreenDriver.search(from: Pick, to: Pick) {
    // Tapping the timetable's departure field opens the picker, where both picks then happen.
    byId<CylaTixView>(R.id.timetableCylaTixView).findViewById<CylaTixInputLayout>(R.id.departureInput).editText.performClick()
    pickPlace(R.id.departureInput, from)
    pickPlace(R.id.destinationInput, to)
}

/** What a user types into a field of the picker, and the row then picked. */
data class Pick(val typed: String, val row: String)

/** In the place picker: a tap into [field] (R.id.departureInput or R.id.destinationInput), [typed] in it, and after the typing pause a tap on the row. */
fun ScreenDriver.pickPlace(field: Int, pick: Pick) {
    type(field, pick.typed)
    val list = byId<RecyclerView>(R.id.cylaTixSuggestionRecycler)
    /**
     * Only rows laid out as the list's children are searched.
     */
    fun row() = (0 until list.childCount).map { list.getChildAt(it) }
        .firstOrNull { it.findViewById<TextView>(R.id.locationText)?.text?.toString() == pick.row }
    var tries = 0
    /**
     * Up to 100 tries of 50 ms each before the failure lists what is shown.
     */
    while (row() == null && tries++ < 100) {
        ShadowLooper.idleMainLooper()
        Thread.sleep(50)
    }
    val row = row() ?: throw AssertionError("no row '${pick.row}' for '${pick.typed}'; shown: " + texts())
    /**
     * The click goes to the row's foreground view.
     */
    row.findViewById<View>(R.id.foreground).performClick()
    ShadowLooper.idleMainLooper()
}

/** A tap into the picker's [field] and [text] typed there; the user then pauses, which starts the search. */
fun ScreenDriver.type(field: Int, text: String): EditText {
    // The field is looked up inside the picker's view, not the timetable's.
    val input = byId<CylaTixView>(R.id.pickCylaTixView).findViewById<CylaTixInputLayout>(field).editText
    input.requestFocus() // a touch focuses the field
    input.setText(text)
    // Moves the looper clock 500 ms forward, past the typing pause, so the search starts.
    ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
    return input
}
