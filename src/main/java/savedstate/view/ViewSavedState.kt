/*
 * Attaches the owner to this view under the AndroidX view-tree saved-state tag.
 */
package savedstate.view

import android.view.View
import androidx.savedstate.R

fun View.setSavedStateOwner(owner: SavedStateOwner) {
    setTag(R.id.view_tree_saved_state_registry_owner, owner)
}
