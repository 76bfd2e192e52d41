/*
 * Joins lifecycle and saved-state registry ownership so one object fills both roles.
 */
package savedstate.view

import androidx.lifecycle.LifecycleOwner
import androidx.savedstate.SavedStateRegistry
import androidx.savedstate.SavedStateRegistryOwner

interface SavedStateOwner: LifecycleOwner, SavedStateRegistryOwner {
    override val savedStateRegistry: SavedStateRegistry
}
