/*
 * Builds the main-thread coroutine dispatcher from a Handler on the main looper. It prefers an
 * asynchronous handler, whose messages are not held back by sync barriers. createHandler picks how
 * to create one from the API level.
 */
package app.dispatch

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

internal object AndroidDispatchers {
    @Volatile
    private var choreographer: Choreographer? = null

    /**
     * Any failure while building the context is swallowed by runCatching, leaving main null, so
     * callers must handle its absence.
     */
    val main: HandlerDispatcher? = runCatching {
        HandlerContext(
            handler = createHandler(Looper.getMainLooper(), async = true)
        )
    }.getOrNull()

    fun createHandler(looper: Looper, async: Boolean) =
        if (async) {
            // From API 28 the static createAsync factory is called by reflection. Below that, the
            // hidden three-argument constructor is tried with async set to true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java).invoke(null, looper) as Handler
            } else {
                try {
                    Handler::class.java.getDeclaredConstructor(
                        Looper::class.java, Handler.Callback::class.java, Boolean::class.javaPrimitiveType
                    ).newInstance(looper, null, true)
                } catch (e: NoSuchMethodException) {
                    // Fallback to a non-async handler.
                    Handler(looper)
                }
            }
        } else {
            Handler(looper)
        }
}
