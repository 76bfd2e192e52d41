/*
 * Wraps formation data as a timeline row of kind TRAIN_FORMATION, which the adapter shows with an
 * OverviewItemViewHolder.
 */
package app.zendalix.timeline

import app.formation.FormationData

data class TrainFormationItem(val trainFormationData: FormationData) : TimelineItem() {
    /**
     * The id follows the formation data, so changed data gives a new id.
     */
    override val stableId = trainFormationData.hashCode().toLong()
    override val kind = TimelineItemKind.TRAIN_FORMATION
    /**
     * Carries no time target.
     */
    override val millisUntil: Long? = null
}
