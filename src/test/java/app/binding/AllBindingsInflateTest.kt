/*
 * Finds every compiled ViewBinding class under target/classes and creates each one through its
 * static inflate or bind method in a themed context. It fails if creation throws or if any public
 * View or ViewBinding field stays null. A bind-only binding has no layout of its own, so it is
 * tried against every app layout and each of that layout's descendants until one binds. Failures
 * are collected over all classes and reported together in one assertion; bindings that hit the
 * native map view are skipped.
 */
package app.binding

import android.app.Application
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.base.SbbBaseActivity
import ch.sbb.mobile.android.vnext.common.features.FeatureAwareApplication
import java.io.File
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

// Every view-binding class of the build inflates its layout and finds each view it binds.
@RunWith(RobolectricTestRunner::class)
@Config(application = AllBindingsInflateTest.App::class)
class AllBindingsInflateTest {

    // The ads view reads its ad unit from the app (SbbApplication is not in the build yet).
    class App : Application(), FeatureAwareApplication {
        /**
         * Every host getter returns null, false, zero or Unit, and only getStatusMessage and
         * getDeepLink return fixed strings. Views that query the application while inflating
         * therefore get a value without any real host behind it.
         */
        override fun getAppStatusHost() = null
        override fun getCommutingWidgetsHost() = null
        override fun getFragmentProvider() = null
        override fun getActivityHandler() = null
        override fun getIndoorRoutingHost() = null
        override fun getEastereggHost() = null
        override fun getCurrentTripId() = null
        override fun isWarningShown() = false
        override fun isBravaZoActive() = false
        override fun getStatusMessage(bravaZo: Boolean) = "test-ad-unit"
        override fun createTripIntent(tripAppid: String?) = null
        override fun createOverviewIntent() = null
        override fun getDeepLink() = "test"
        override fun getPendingCount() = 0
        override fun attachActivity(activity: SbbBaseActivity?) = Unit
        override fun detachActivity(activity: SbbBaseActivity?) = Unit
    }

    /**
     * Walks the compiled output below the working directory. A file such as FooBinding.class or
     * FooBinding2.class becomes a class name from its relative path, e.g. a/b/FooBinding.class
     * becomes a.b.FooBinding.
     */
    private fun bindingClasses(): List<Class<*>> {
        val root = File(System.getProperty("user.dir"), "target/classes")
        val loader = javaClass.classLoader
        // Class.forName with initialize false loads each class without running its static
        // initializers. Library packages are dropped, and interfaces and classes that are not
        // ViewBinding are filtered out. Sorting by name keeps the failure list in the same order
        // on every run.
        return root.walkTopDown()
            .filter { it.isFile && it.name.matches(Regex(".*Binding\\d*\\.class")) }
            .map { it.relativeTo(root).path.removeSuffix(".class").replace(File.separatorChar, '.') }
            .filterNot { it.startsWith("androidx.") || it.startsWith("com.google.") || it.startsWith("android.") }
            .map { Class.forName(it, false, loader) }
            .filter { ViewBinding::class.java.isAssignableFrom(it) && !it.isInterface }
            .sortedBy { it.name }
            .toList()
    }

    // Bindings with only bind(View) are tried on every layout of the app; one must bind fully.
    private val layouts: List<View> by lazy {
        // Each R.layout field holds a layout id, read statically; a layout that fails both
        // inflation attempts is dropped by getOrNull. Being lazy, the list is built only when a
        // bind-only binding first needs it, after context and inflater below are initialized.
        // Built eagerly, it would run while those two fields are still null.
        R.layout::class.java.fields.mapNotNull { field ->
            // A <merge> layout only inflates into a parent, which then is its root.
            runCatching { inflater.inflate(field.getInt(null), ConstraintLayout(context), false) }
                .recoverCatching { inflater.inflate(field.getInt(null), ConstraintLayout(context), true) }.getOrNull()
        }
    }
    /**
     * Lists every view under this one depth first, each child followed by its own subtree, without
     * the view itself; a view that is not a ViewGroup yields an empty list.
     */
    private fun View.descendants(): List<View> =
        if (this is ViewGroup) (0 until childCount).flatMap { listOf(getChildAt(it)) + getChildAt(it).descendants() } else emptyList()

    /**
     * The app theme wraps the application so that themed attributes in layouts resolve during
     * inflation.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
    private val inflater = LayoutInflater.from(context)

    /**
     * Picks the creation path by the static methods the class offers. No method named inflate
     * means bind-only. Otherwise it tries the three-argument inflate with attachToRoot false, then
     * the one-argument form, then the two-argument merge form. A first call that matches nothing
     * throws NoSuchElementException, which the test records as a failure.
     */
    private fun inflate(type: Class<*>, inflater: LayoutInflater, parent: ViewGroup): ViewBinding {
        val statics = type.methods.filter { Modifier.isStatic(it.modifiers) }
        if (statics.none { it.name.startsWith("inflate") }) {
            // Layout roots are tried before descendants, and the first candidate whose bind call
            // does not throw is used.
            val bind = statics.first { it.name == "bind" }
            // An included layout is bound on the include's view inside its host layout.
            return (layouts + layouts.flatMap { it.descendants() }).firstNotNullOfOrNull { root ->
                runCatching { bind.invoke(null, root) as ViewBinding }.getOrNull()
            } ?: throw AssertionError("no layout binds")
        }
        statics.firstOrNull { it.name == "inflate" && it.parameterTypes.size == 3 }
            ?.let { return it.invoke(null, inflater, parent, false) as ViewBinding }
        statics.firstOrNull { it.name == "inflate" && it.parameterTypes.size == 1 }
            ?.let { return it.invoke(null, inflater) as ViewBinding }
        // A <merge> layout goes into the parent it is given.
        val merge = statics.first { it.parameterTypes.contentEquals(arrayOf(LayoutInflater::class.java, ViewGroup::class.java)) }
        return merge.invoke(null, inflater, parent) as ViewBinding
    }

    @Test
    fun everyBindingInflatesAndFindsItsViews() {
        val classes = bindingClasses()
        val failures = mutableListOf<String>()
        for (type in classes) {
            try {
                // Each binding gets a fresh parent, so views that earlier merge layouts attached
                // do not pile up in a shared one.
                val binding = inflate(type, inflater, ConstraintLayout(context))
                // A null public View or ViewBinding field means the binding did not find that
                // view, reported e.g. as "a.b.FooBinding: unbound [title]".
                val missing = type.fields
                    .filter { !Modifier.isStatic(it.modifiers) }
                    .filter { View::class.java.isAssignableFrom(it.type) || ViewBinding::class.java.isAssignableFrom(it.type) }
                    .filter { it.get(binding) == null }
                    .map { it.name }
                if (missing.isNotEmpty()) failures += "${type.name}: unbound $missing"
            } catch (e: Throwable) {
                // Reflective invoke wraps the binding's own exception in
                // InvocationTargetException; unwrapping it reports the real cause.
                val cause = (e as? InvocationTargetException)?.targetException ?: e
                // The map view needs Mapbox's native library, which does not load on the JVM.
                if (generateSequence(cause) { it.cause }.any { it.javaClass.name.startsWith("com.mapbox.") } ||
                    type.fields.any { it.type.name.startsWith("com.mapbox.") }
                ) {
                    println("skipped (native map view): ${type.name}")
                } else {
                    failures += "${type.name}: $cause"
                }
            }
        }
        // The lower bound stops the test from passing on an empty or wrong class directory, where
        // the loop would find nothing to fail. It is checked before the failures so that such a
        // case reads as a search problem.
        assertTrue("only ${classes.size} binding classes found", classes.size > 100)
        assertTrue("${failures.size} of ${classes.size} bindings fail:\n" + failures.joinToString("\n"), failures.isEmpty())
    }
}
