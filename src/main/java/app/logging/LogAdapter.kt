/*
 * Shows log entries in a RecyclerView as a rolling list. setItems loads a full history and scrolls
 * to its end. addItem appends one entry, drops the oldest once 250 are held, and follows the tail
 * only if the user was already viewing the last row. The RecyclerView is kept from attach to
 * detach so addItem can ask its LinearLayoutManager what is visible.
 */
package app.logging

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bindings.mobile.LogEntryBinding

class LogAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = ArrayList<LogEntry>()
    private var recyclerView: RecyclerView? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        return (holder as LogViewHolder).bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val binding = LogEntryBinding.inflate(layoutInflater, parent, false)
        return LogViewHolder(binding)
    }

    override fun getItemCount() = items.size

    fun addItem(item: LogEntry) {
        val toScroll = items.lastIndex
        val visibleToScroll = recyclerView?.layoutManager as LinearLayoutManager
        // This is measured before the insert. For example, with 10 items and row 9 visible, the
        // list then follows the new entry; otherwise the user's scroll position is left alone.
        val needToScroll =  visibleToScroll.findLastVisibleItemPosition() == toScroll
        // The oldest row is removed and notified before the append, so the list holds at most 250
        // entries.
        if(items.size == 250) {
            items.removeAt(0)
            notifyItemRemoved(0)
        }
        items.add(item)
        notifyItemInserted(items.lastIndex)

        if(needToScroll) {
            visibleToScroll.scrollToPositionWithOffset(items.lastIndex, 0)
        }
    }

    fun setItems(newItems: List<LogEntry>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
        recyclerView?.scrollToPosition(newItems.lastIndex)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }
}
