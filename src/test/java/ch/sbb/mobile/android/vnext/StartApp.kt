/*
 * Runs the whole app under Robolectric with native graphics, so drawing yields real pixels. The
 * setup order matters: the key store goes in before the Application's onCreate, the backend
 * address is committed to the default preferences and MobservRepository re-reads it before the
 * launcher activity is built, and the stub is stopped only after its log is printed. The texts
 * come from a recursive walk that keeps only shown, non-blank TextViews, first those of the
 * activity and then those of every dialog still showing.
 */
package ch.sbb.mobile.android.vnext

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.preference.PreferenceManager
import app.calsara.FakeAndroidKeyStore
import app.data.MobservRepository
import mobserv.MobservStub
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.File

/**
 * The app's start (README): `mvn -B -o test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false`.
 * Robolectric creates the Application the manifest names; this starts the stand-ins of stubs/ and
 * points the app's settings at them, launches the launcher activity, prints the
 * visible texts and writes target/start/screen.png. Its name keeps it out of surefire's default
 * includes, so a plain `mvn test` does not run it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    companion object {
        /** The device key store the app's encrypted preferences need; it is read in Application.onCreate. */
        @BeforeClass @JvmStatic
        fun deviceKeyStore() = FakeAndroidKeyStore.install()
    }

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // The backend stand-in; the app reads its address from its own setting (AppConfigStore).
        val backend = MobservStub.start()
        // commit writes synchronously, unlike apply, so the value is in place before init reads
        // it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("MOBSERV_BASEURL", backend.url()).commit()
        MobservRepository.init(app) // reads the address again: the Application's start built its client before
        println("backend stand-in: " + backend.url())
        println("application: " + app.javaClass.name)
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(
            app.packageManager.getLaunchIntentForPackage(app.packageName)!!.component!!.className
        ) as Class<out Activity>
        val activity = Robolectric.buildActivity(launcher).setup().get()
        // Lets posted work, such as showing the first-launch dialog, run before any texts are
        // read.
        ShadowLooper.idleMainLooper()
        println("activity: " + launcher.name)
        val root = activity.window.decorView
        texts(root).forEach { println("  " + it) }
        // windows above the activity (the first-launch welcome dialog)
        val dialogs = ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView }
        dialogs.forEach { dialog -> println("dialog:"); texts(dialog).forEach { println("  " + it) } }

        // coerceAtLeast(1) keeps createBitmap from getting a zero width or height, which it
        // rejects, when the decor view has no size.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        // Dialogs are drawn onto the same canvas after the activity, so they lie on top, each
        // starting at the canvas origin.
        dialogs.forEach { it.draw(canvas) }
        // The path is relative to the working directory, and mkdirs creates target/start when it
        // is absent.
        val png = File("target/start/screen.png").apply { parentFile!!.mkdirs() }
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: " + png.absolutePath + " (" + bitmap.width + "x" + bitmap.height + ")")
        println("requests the backend stand-in received: " + backend.log.size)
        backend.log.toList().forEach { println("  " + it) }
        backend.stop()
    }

    /**
     * The isShown check comes first, so a hidden view hides its whole subtree; null or blank text
     * is dropped, and other leaf views add nothing.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
