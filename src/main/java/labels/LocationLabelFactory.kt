/*
 * Builds tile frames from two sources: the recent labels, then the nearest picks of a
 * KnnTileSelector trained on the search history. The picks are scored against the current time
 * and, when known, the current position.
 */
package labels

import app.pricing.distance.Distance
import app.pricing.knn.KnnTileSelector
import app.tiles.FromToLabelTile
import app.tiles2.TileFrame
import features.CalendarTime
import features.FeatureCollection
import features.Label
import features.SampleFeatures
import geo.direction.GeoCoordinate

/**
 * Proposes the dynamic tiles above the user's own: the places of the latest search first, then the
 * places searched closest to here and now. Two tiles share a row; rows fill from the top until
 * rowsUsed.
 */
object LocationLabelFactory {

    fun create(
        history: FeatureCollection,
        recentLabels: List<Label>,
        location: GeoCoordinate?,
        numberOfColumns: Int,
        rowsUsed: Int,
        isEditMode: Boolean
    ): List<TileFrame> {
        // Fewer than two columns leave no room for a pair of tiles, so nothing is proposed.
        if (isEditMode || numberOfColumns < 2 || rowsUsed <= 0) return emptyList()
        val maxTiles = rowsUsed * 2
        val now = CalendarTime()
        val here = if (location != null) SampleFeatures(now, location.latitude, location.longitude) else SampleFeatures(now)
        val selector = KnnTileSelector(Distance(location, here))
        selector.applyToDataset(history)
        // Recent labels come first. distinct keeps the first occurrence, so a label that is both
        // recent and picked appears once, in its recent slot. With rowsUsed 2 there are at most 4
        // tiles.
        val labels = (recentLabels + selector.selectTiles(maxTiles).map { it.label }).distinct().take(maxTiles)
        // Each tile spans half the columns, rounded down. With 5 columns the span is 2, so index 3
        // sits at x 2, row 1, and the fifth column stays empty.
        val span = numberOfColumns / 2
        return labels.mapIndexed { index, label ->
            TileFrame(FromToLabelTile(label), (index % 2) * span, index / 2, span, 1)
        }
    }
}
