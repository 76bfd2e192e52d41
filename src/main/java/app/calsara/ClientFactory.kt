/*
 * Builds the login and mobile clients from one Android context that is also a lifecycle and view
 * model store owner. The context is held only weakly, so the factory does not keep it alive.
 */
package app.calsara

import android.content.Context
import androidx.activity.result.ActivityResultRegistryOwner
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import ch.sbb.spc.ActivityResultObserver
import ch.sbb.spc.Settings
import ch.sbb.spc.CalsaRaLoginClient
import ch.sbb.spc.CalsaRaMobileClient
import java.lang.ref.WeakReference

class ClientFactory<T>(context: T) where T : Context, T : LifecycleOwner, T : ViewModelStoreOwner {
    private val contextRef = WeakReference<T>(context)

    /**
     * Uses the given owner's registry and lifecycle, not the stored context.
     */
    fun <C> registerResultObserver(context: C) where C : ActivityResultRegistryOwner, C : LifecycleOwner {
        ActivityResultObserver.register(context.activityResultRegistry, context.lifecycle)
    }

    /**
     * Throws a NullPointerException if the context has already been collected.
     */
    fun createLoginClient(settings: Settings) = CalsaRaLoginClient.initialize(contextRef.get()!!, settings)

    fun createMobileClient(loginClient: CalsaRaLoginClient2) =
            CalsaRaMobileClient.initialize(contextRef.get()!!, loginClient)

}
