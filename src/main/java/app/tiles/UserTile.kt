/*
 * Wraps a user-saved station or coordinate location as a tile. Its identifier and its sameness
 * both come from the model's tileId.
 */
package app.tiles

import android.content.Context
import android.view.View
import app.tiles.store.TileLocation
import app.tiles.store.TileLocation.UserLocation
import app.tiles.store.TileLocation.UserLocation.CoordinateLocation
import app.tiles.store.TileLocation.UserLocation.StationLocation
import app.tiles2.TileFrame
import ch.ubique.sbb.lib.grid.view.UserTileView

class UserTile(val userTileModel: UserLocation) : Tile {

    /**
     * The copy constructor builds a new model through the copy constructor of its concrete
     * subtype. The when covers both subtypes, StationLocation and CoordinateLocation.
     */
    constructor(userTile: UserTile) : this(
        when (val model = userTile.userTileModel) {
            is StationLocation -> StationLocation(model)
            is CoordinateLocation -> CoordinateLocation(model)
        }
    )

    override fun createView(context: Context, tileFrame: TileFrame): View {
        val userTileView = UserTileView(context, null, 0)
        userTileView.bindTileFrame(tileFrame)
        return userTileView
    }

    override fun getIdentifier(): String {
        return userTileModel.tileId.toString()
    }

    /**
     * This returns the tile's own model instance, not a copy.
     */
    override fun createModel(): TileLocation {
        return userTileModel
    }

    override fun isSameTile(tile: app.tiles2.Tile): Boolean {
        if (this === tile) return true
        if (javaClass != tile.javaClass) return false
        // Tiles with equal tileId match even when their other location data differs.
        return (tile as UserTile).userTileModel.tileId == userTileModel.tileId
    }
}
