/*
 * `FilterExpressionBuilder` is given a nested filter array, the picked level and the level
 * property's name. Each rebuilt expression is printed as nested lists and compared as a string.
 */
package mapfilter

import com.mapbox.mapboxsdk.style.expressions.Expression
import org.junit.Assert.assertEquals
import org.junit.Test

// Indoor level maps: a level-aware layer's filter is rebuilt so the number after the level
// property names the level picked; other numbers stay, and inside "case" the first number after it stays.
class LevelFilterTest {

    /**
     * `contentDeepToString` prints nested arrays as nested brackets, so a whole expression
     * compares as one string.
     */
    private fun rebuilt(filter: Array<Any>, level: Int, name: String): String =
        FilterExpressionBuilder(filter, level, name).build().toArray().contentDeepToString()

    @Test
    fun theLevelAfterTheLevelPropertyIsReplacedByThePickedOne() {
        val walk = arrayOf<Any>("all", arrayOf<Any>("==", arrayOf<Any>("get", "floor"), 0f), arrayOf<Any>(">=", "width", 2f))
        // The 0 after `["get","floor"]` becomes -1.0, while the 2.0 width stays.
        assertEquals("[all, [==, [get, floor], -1.0], [>=, width, 2.0]]", rebuilt(walk, -1, "floor"))

        val shaded = arrayOf<Any>("case", arrayOf<Any>("==", "level", 1f), 2f, true)
        // Inside "case" the 1.0 right after "level" stays, and the next number, 2.0, becomes the
        // picked 3.0.
        assertEquals("[case, [==, level, 1.0], 3.0, true]", rebuilt(shaded, 3, "level"))
    }

    @Test
    fun aLevelPropertyWithoutANumberLeavesTheNextLayersNumbersAsTheyAre() {
        // a presence check names the level property with no number after it
        rebuilt(arrayOf<Any>("has", "floor"), 3, "floor")
        // A following filter with no level property keeps its 2.0 unchanged.
        assertEquals("[>=, width, 2.0]", rebuilt(arrayOf<Any>(">=", "width", 2f), 3, "floor"))
    }
}
