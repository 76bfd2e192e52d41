/*
 * Reads the spacing from resources on every offset call and puts it below each item, the last one
 * included. The class is open so subclasses can change the rule.
 */
package decoration

import android.graphics.Rect
import android.view.View
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.RecyclerView

/**
 * Leaves the given spacing below every item of a list.
 */
open class SpacingItemDecoration(@DimenRes private val spacingDimenId: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.bottom = parent.resources.getDimensionPixelSize(spacingDimenId)
    }
}
