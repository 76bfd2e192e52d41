/*
 * Holds a fixed set of named places, each with a coordinate and a source name and id, as
 * ready-made values in the companion object for use as stub data. Every value is built once when
 * the companion is first used and is read-only, so callers can share them freely. The coordinate
 * property is a second name for location.
 */
package com.cyletec.model.api.data.vibedatamodel.stubs

import com.cyletec.model.domain.Coordinate

/**
 * Equality and hashing use all four constructor fields, so stubs that differ only by name, such as
 * bichelsee and bichelseePost, are still unequal.
 */
data class StubLocation(
    val name: String,
    val location: Coordinate,
    val sourceName: String = "sbb",
    val sourceId: String
) {

    /**
     * Returns the same Coordinate as location and keeps no state of its own.
     */
    val coordinate: Coordinate
        get() = location

    companion object {

        /**
         * home, work and zurichHB share the second Coordinate value and sit 0.01 apart in the
         * first: 47.388162, 47.398162 and 47.378162.
         */
        val home: StubLocation = StubLocation(
            "Home",
            Coordinate(47.3881620, 8.5240000),
            "sbb",
            "808080"
        )
        val work: StubLocation = StubLocation(
            "Work",
            Coordinate(47.3981620, 8.5240000),
            "sbb",
            "808080"
        )

        val zurichHB: StubLocation = StubLocation(
            "Zürich HB",
            Coordinate(47.3781620, 8.5240000),
            "sbb",
            "8503000"
        )

        val zurichAirport: StubLocation = StubLocation(
            "Zürich Flughafen",
            Coordinate(47.4501395, 8.5613664),
            "sbb",
            "8503016"
        )

        val zurichSZU: StubLocation = StubLocation(
            "Zürich SZU",
            Coordinate(47.3794105, 8.5267155),
            "sbb",
            "8503088"
        )

        val winterthur: StubLocation = StubLocation(
            "Winterthur",
            Coordinate(47.5021498, 8.7270993),
            "sbb",
            "8506000"
        )

        val zug: StubLocation = StubLocation(
            "Zug",
            Coordinate(47.1737271, 8.5150181),
            "sbb",
            "8502204"
        )

        val lucerne: StubLocation = StubLocation(
            "Luzern",
            Coordinate(47.0546272, 8.2953532),
            "sbb",
            "8505000"
        )

        /**
         * Like home and work, all stubs from here on reuse sourceId 808080, so sourceId alone
         * cannot tell them apart.
         */
        val singapore: StubLocation =
            StubLocation("Singapore", Coordinate(1.2939860, 103.8533060), "sbb", "808080")
        val singaporeAirport: StubLocation = StubLocation(
            "Singapore Airport long for test",
            Coordinate(1.3644202, 103.9915308),
            "sbb",
            "808080"
        )

        val bichelsee: StubLocation = StubLocation(
            "Bichelsee-Balterswil",
            Coordinate(47.3781620, 8.5240000),
            "sbb",
            "808080"
        )

        val bichelseePost: StubLocation = StubLocation(
            "Bichelsee, Post",
            Coordinate(47.3781620, 8.5240000),
            "sbb",
            "808080"
        )

        val bahnofWil: StubLocation = StubLocation(
            "Bahnhof Wil",
            Coordinate(47.3781620, 8.5240000),
            "sbb",
            "808080"
        )

        val restaurant: StubLocation = StubLocation(
            "Restaurant Da Capo",
            Coordinate(47.3781620, 8.5240000),
            "sbb",
            "808080"
        )
    }

}
