package app.zendalix.timeline

import app.formation.FormationData

data class DraleVanItem(val draleVanData: FormationData) : TimelineItem() {
    /**
     * The id follows the formation data, so changed data gives a new id.
     */
    override val stableId = draleVanData.hashCode().toLong()
    override val kind = TimelineItemKind.TRAIN_FORMATION
    /**
     * Carries no time target.
     */
    override val millisUntil: Long? = null
}
