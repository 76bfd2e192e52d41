/*
 * Compares two tile snapshots by pairing each old frame with the first new frame it overlaps. It
 * sorts the results into changed pairs, removed old frames, and new frames left unpaired (added).
 * All work happens once in the constructor. The public lists are read-only views of the mutable
 * lists filled there, and isEmpty reports that the snapshots differ in nothing.
 */
package tiles

import app.tiles2.TileFrame
import app.ui.support.hasSameContent
import app.ui.support.hasSameGeometry
import app.ui.support.overlaps

/**
 * Diff between tiles having two consecutive snapshot
 */
class TileFrameDiff(
    oldTileFrames: List<TileFrame>,
    newTileFrames: List<TileFrame>
) {

    val newFrames: List<TileFrame> = newTileFrames
    private val changedList = ArrayList<Pair<TileFrame, TileFrame>>()
    private val removedList = ArrayList<TileFrame>()
    private val matchedList = ArrayList<TileFrame>()
    /**
     * Starts as every new frame; each new frame that some old frame overlaps is taken out, so what
     * remains are frames with no old counterpart.
     */
    private val addedList: MutableList<TileFrame> = newTileFrames.toMutableList()

    val changedPairs: List<Pair<TileFrame, TileFrame>>
        get() = changedList
    val removedFrames: List<TileFrame>
        get() = removedList
    val addedFrames: List<TileFrame>
        get() = addedList

    init {
        oldTileFrames.forEach { oldTileFrame: TileFrame ->
            val newTileFrame: TileFrame? = newTileFrames.find { newTileFrame: TileFrame -> oldTileFrame.overlaps(newTileFrame) }
            if (newTileFrame == null) {
                removedList.add(oldTileFrame)
            } else {
                addedList.remove(newTileFrame)
                // Compared by identity: if old frames A and B both find new frame X first, A is
                // paired with X and B goes to removedFrames, even when B matches X exactly.
                val alreadyMatched = matchedList.any { it === newTileFrame }
                matchedList.add(newTileFrame)
                // A first pairing with identical content and geometry records nothing, so
                // unchanged tiles appear in no list.
                if (alreadyMatched || !oldTileFrame.hasSameContent(newTileFrame) || !oldTileFrame.hasSameGeometry(newTileFrame)) {
                    if (!alreadyMatched){
                        changedList.add(Pair(oldTileFrame, newTileFrame))
                    } else {
                        // the new frame is already paired with another old frame
                        removedList.add(oldTileFrame)
                    }
                }
            }
        }
    }

    fun isEmpty() = changedList.isEmpty() && removedList.isEmpty() && addedList.isEmpty()
}
