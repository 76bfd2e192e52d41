/*
 * Models the rows of a journey information list as four classes behind one interface, each
 * reporting a fixed row type and a Long id. Stop rows take their id from the constructor.
 * Real-time, hint and legend rows use the hash code of the value they carry, so two such rows with
 * equal content get the same id.
 */
package adapter

import ch.sbb.mobile.android.vnext.uicomponents.model.RealTimeMessage
import ch.sbb.mobile.android.vnext.uicomponents.views.LegendView
import station.StationModel

/**
 * A row of the journey information list; the type picks the view holder.
 */
interface AdapterItem {
    val type: JourneyInfoItemType

    fun getId(): Long

    enum class JourneyInfoItemType { TRAIN_STOP, REAL_TIME, TRANSPORT_HINT, LEGEND }
}

/**
 * The boardedHere and leftHere flags drive the section queries below. isSelected and
 * isFirstInSection both return boardedHere, so they always agree. isLastOutsideSection needs
 * isLast true and leftHere false, so a run that ends where the user leaves yields false.
 */
class StationAdapterItem(
    private val id: Int,
    val stationItem: StationModel,
    val isFirst: Boolean,
    private val isLast: Boolean,
    private val boardedHere: Boolean,
    private val leftHere: Boolean,
) : AdapterItem {
    override val type get() = AdapterItem.JourneyInfoItemType.TRAIN_STOP

    override fun getId() = id.toLong()

    /** The first stop inside the travelled section. */
    fun isFirstInSection() = boardedHere

    /** The last stop inside the travelled section. */
    fun isLastInSection() = leftHere

    /** The last stop of the whole run, when it lies after the travelled section. */
    fun isLastOutsideSection() = isLast && !leftHere

    /**
     * The station where the travelled section starts is the one the list scrolls to.
     */
    fun isSelected() = boardedHere
}

class RealTimeItem(val message: RealTimeMessage) : AdapterItem {
    override val type get() = AdapterItem.JourneyInfoItemType.REAL_TIME

    override fun getId() = message.hashCode().toLong()
}

class TransportHintItem(val transportHintFormatted: String) : AdapterItem {
    override val type get() = AdapterItem.JourneyInfoItemType.TRANSPORT_HINT

    override fun getId() = transportHintFormatted.hashCode().toLong()
}

class LegendAdapterItem(val data: LegendView.LegendData) : AdapterItem {
    override val type get() = AdapterItem.JourneyInfoItemType.LEGEND

    override fun getId() = data.hashCode().toLong()
}
