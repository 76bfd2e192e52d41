package product.selection

import android.content.Context
import ch.sbb.mobile.android.vnext.common.R

/**
 * Helper class to contain me string and others list to build a comma separated string
 */
data class Travelers(val meName: String?, val others: List<String>) {

    /**
     * When meName is null or empty, the generic first-traveler label takes its place, so the
     * result never starts with an empty entry. Names join with ", ".
     */
    fun joinTravelerNames(context: Context): String {
        val list = arrayListOf<String>()
        if (meName.isNullOrEmpty()) {
            list.add(context.getString(R.string.ticket_options_traveler_1))
        } else {
            list.add(meName)
        }
        list.addAll(others)
        return list.joinToString()
    }
}
