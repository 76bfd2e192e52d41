/*
 * Drives a sign-in from the test side under Robolectric. onMain starts a suspending call on the
 * main dispatcher, the browser helpers pump the main looper until the app asks for a custom tab
 * and then do over HTTP what a browser would, and awaitOnMain pumps the looper until the call
 * completes. Order matters: signIn launches the login before playBrowser polls, because the tab
 * intent exists only once login has run on the main looper. Each result goes back as an activity
 * result to the activity that started the tab, taken from a CustomTabActivity built with the
 * intent the redirect produced.
 */
package calsara

import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.activity.ComponentActivity
import ch.sbb.spc.CustomTabActivity
import ch.sbb.spc.OAuthActivity
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

// Test helpers shared by the sign-in and travel-card tests: run on the main looper, and play the
// browser of a sign-in against signin.SignInStub.

fun <T> Deferred<T>.awaitOnMain(): T {
    // Polls for at most ten seconds, idling the main looper each round so work posted by the
    // coroutine can run; the 10 ms sleep gives work on other threads time to finish.
    val end = System.currentTimeMillis() + 10_000
    while (!isCompleted && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    // Past the deadline getCompleted throws IllegalStateException instead of blocking, and a
    // coroutine that failed rethrows its exception here.
    return getCompleted()
}

/**
 * The block runs on the main looper, so it advances only while one of these helpers idles that
 * looper.
 */
fun <T> onMain(block: suspend () -> T) = CoroutineScope(Dispatchers.Main).async { block() }

/** Plays the browser: asks the stand-in to authorize and follows its redirect into the app. */
fun signIn(manager: CalsaRaManager, activity: ComponentActivity): Deferred<app.calsara.TokenResult> {
    val login = onMain { manager.login() }
    playBrowser(activity)
    return login
}

/** The browser's part of a sign-in that [activity] started: authorize at the stand-in, then back into the app. */
fun playBrowser(activity: ComponentActivity) {
    var started: Intent? = null
    val end = System.currentTimeMillis() + 10_000
    while (started == null && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        // nextStartedActivityForResult pops the intent, so each poll consumes at most one, and the
        // first one found is taken as the tab.
        started = shadowOf(activity).nextStartedActivityForResult?.intent
        Thread.sleep(10)
    }
    // If no tab started within the ten seconds, started is still null and the !! fails the test
    // here.
    val authorize = started!!.getParcelableExtra<Uri>(CustomTabActivity.URI_EXTRA)!!
    val connection = URL(authorize.toString()).openConnection() as HttpURLConnection
    // Redirects are not followed, so the Location header is read as the address the app itself
    // must receive; getHeaderField is what sends the request.
    connection.instanceFollowRedirects = false
    val redirect = connection.getHeaderField("Location")
    // OAuthActivity handles the redirect as a VIEW intent and starts the next activity on the
    // application, which nextStartedActivity then pops.
    Robolectric.buildActivity(OAuthActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(redirect))).create()
    val back = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    // A CustomTabActivity created with that intent sets the result the started tab would have
    // given.
    val tab = Robolectric.buildActivity(CustomTabActivity::class.java, back).create().get()
    // receiveResult matches the result to the original tab intent, as if that tab had finished.
    shadowOf(activity).receiveResult(started, shadowOf(tab).resultCode, shadowOf(tab).resultIntent)
}

/**
 * The browser's part of an account page that [activity] opened: through the sign-in stand-in's redirects (with the
 * session cookie the SSO ticket gets) to the page, [form] posted there as its Save button does, then the tab closed.
 * Returns the page after the post.
 */
fun postOnAccountPage(activity: ComponentActivity, form: String): String {
    var started: Intent? = null
    val end = System.currentTimeMillis() + 10_000
    // the tab that opens the page (the sign-in's return into the tab may still be queued before it)
    while (started?.hasExtra(CustomTabActivity.URI_EXTRA) != true && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        // Each poll pops one intent, so a queued one without URI_EXTRA, such as the sign-in's
        // return, is consumed and skipped.
        started = shadowOf(activity).nextStartedActivityForResult?.intent
        Thread.sleep(10)
    }
    var url = URL(started!!.getParcelableExtra<Uri>(CustomTabActivity.URI_EXTRA).toString())
    // Holds only the name=value part of the latest Set-Cookie, with its attributes cut off by
    // substringBefore, and is sent on every later request.
    var cookie = ""
    while (true) {
        val connection = url.openConnection() as HttpURLConnection
        connection.instanceFollowRedirects = false
        connection.setRequestProperty("Cookie", cookie)
        connection.getHeaderField("Set-Cookie")?.let { cookie = it.substringBefore(';') }
        // A response without Location ends the loop with url at the page itself; for a chain
        // authorize, then login, then page, three GETs are made and url ends at the page.
        url = URL(connection.getHeaderField("Location") ?: break)
    }
    // The form goes to the last URL of the chain with the same cookie, as a new request after the
    // GET that ended the loop.
    val post = url.openConnection() as HttpURLConnection
    post.requestMethod = "POST"
    post.doOutput = true
    post.setRequestProperty("Cookie", cookie)
    // Kotlin's toByteArray encodes the form as UTF-8; no Content-Type header is set.
    post.outputStream.use { it.write(form.toByteArray()) }
    // Reading inputStream throws IOException on an error status, which fails the test.
    val page = post.inputStream.bufferedReader().readText()
    // the tab closed: it reports the cancel when it shows again without a result
    val tab = Robolectric.buildActivity(CustomTabActivity::class.java, started).setup().pause().resume().get()
    shadowOf(activity).receiveResult(started, shadowOf(tab).resultCode, shadowOf(tab).resultIntent)
    return page
}
