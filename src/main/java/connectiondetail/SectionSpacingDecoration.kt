/*
 * Gives a connection detail list item the base class's spacing only when another item follows and
 * that next item is neither a transport hint nor a realtime info section. Those sections therefore
 * sit against the item before them.
 */
package connectiondetail

import android.graphics.Rect
import android.view.View
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.RecyclerView
import app.connection.items.ListItemType
import connection.detail.ConnectionDetailAdapter
import decoration.SpacingItemDecoration

internal class SectionSpacingDecoration(@DimenRes spacingDimenId: Int) : SpacingItemDecoration(spacingDimenId) {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val adapter = parent.adapter as? ConnectionDetailAdapter
        val position = parent.getChildAdapterPosition(view)
        // Items with no adapter position, the last item, and lists under other adapters get no
        // offset; outRect is left unchanged.
        if (adapter != null && position != RecyclerView.NO_POSITION && position + 1 < adapter.itemCount) {
            val type = adapter.getItemViewType(position + 1)
            // View types are compared with enum ordinals, so the adapter must report ListItemType
            // ordinals as its types.
            if (type != ListItemType.SECTION_TRANSPORT_HINT.ordinal && type != ListItemType.SECTION_REALTIME_INFO.ordinal) {
                super.getItemOffsets(outRect, view, parent, state)
            }
        }
    }
}
