/*
 * Declares what the host screen of the place picker must offer, and the back-stack name under
 * which that host is found.
 */
package picker

import app.cylatix.PickDepDestFragment
import plan.PlanFragment

/**
 * A screen that hosts the place picker: the picker reports each chosen place to it as a fragment
 * result under [PickDepDestFragment.logTag] and, once departure and destination are set, opens the
 * connection results over it. While covered by those results, the host hides its content from
 * accessibility services.
 */
interface PlacePickerHostFragment : PickDepDestFragment.Marker {

    /**
     * True hides the host's content from accessibility services while the results cover it; false
     * shows it again.
     */
    fun setCovered(covered: Boolean)

    /**
     * TAG is a getter, so it reads PlanFragment.tag on each access instead of storing a copy.
     */
    companion object {
        /** The back-stack name of the host: tab roots are added under their class name, and the plan tab is the host. */
        val TAG: String get() = PlanFragment.tag
    }
}
