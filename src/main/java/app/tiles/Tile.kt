/*
 * Extends the base tile with view creation and an optional location model, which defaults to null.
 */
package app.tiles

import android.content.Context
import android.view.View
import app.tiles.store.TileLocation
import app.tiles2.TileFrame

interface Tile : app.tiles2.Tile {
    fun createModel(): TileLocation? = null
    fun createView(context: Context, tileFrame: TileFrame): View
}
