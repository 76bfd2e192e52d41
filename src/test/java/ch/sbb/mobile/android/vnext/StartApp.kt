package ch.sbb.mobile.android.vnext

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File

/**
 * The app's start (README): `mvn -B -o test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false`.
 * Starts the stand-ins of stubs/ (a class `stubs.StandIns` with `startAll()`, when present), lets
 * Robolectric create the Application the manifest names, launches the launcher activity, prints the
 * visible texts and writes target/start/screen.png. Its name keeps it out of surefire's default
 * includes, so a plain `mvn test` does not run it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        runCatching { Class.forName("stubs.StandIns") }.getOrNull()?.let { standIns ->
            println("stand-ins: " + standIns.getMethod("startAll").invoke(null))
        }
        val app = RuntimeEnvironment.getApplication()
        println("application: " + app.javaClass.name)
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(
            app.packageManager.getLaunchIntentForPackage(app.packageName)!!.component!!.className
        ) as Class<out Activity>
        val activity = Robolectric.buildActivity(launcher).setup().get()
        ShadowLooper.idleMainLooper()
        println("activity: " + launcher.name)
        val root = activity.window.decorView
        texts(root).forEach { println("  " + it) }

        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/start/screen.png").apply { parentFile!!.mkdirs() }
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: " + png.absolutePath + " (" + bitmap.width + "x" + bitmap.height + ")")
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
