/*
 * Column names for provider queries. loadTiles and getTileFrames pass the first two arrays as
 * projections and then read each value back by these same names, so a renamed column must change
 * both here and where it is read.
 */
package app.tiles.store

object TileColumns {
    val tileLocationColumns = arrayOf(
            "departure",
            "target",
            "departureExternalId",
            "targetExternalId",
            "departureType",
            "targetType",
            "longitude",
            "latitude",
            "timestamp"
    )

    /**
     * Includes the row, column and span keys that saveTileFrame also writes.
     */
    val tileFrameColumns = arrayOf(
            "_id",
            "type",
            "externalId",
            "longitude",
            "latitude",
            "locationName",
            "customTitle",
            "customSubtitle",
            "customImagePath",
            "customImagePathVersion",
            "row",
            "column",
            "rowSpan",
            "columnSpan"
    )

    val coordinateColumns =
            arrayOf(
                    "latitude",
                    "longitude"
            )

    val onboardingColumns =
            arrayOf(
                    "done",
                    "editDone",
                    "dynamicTileDone",
                    "showSwipeTutorial"
            )

    val locationStatusColumns = arrayOf("locationStatus")
}
