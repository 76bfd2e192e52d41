/*
 * Carries an initiative's goal, date range and journey progress as a Fact whose Basis is attached
 * after construction.
 */
package com.cyletec.model.domain.sidekick

import com.cyletec.model.domain.Basis
import com.cyletec.model.domain.Fact

data class TimelineInitiative(
    val communityId: String,
    val initiativeId: String,
    val goal: Int,
    val initiativeStartDate: Long,
    val initiativeEndDate: Long,

    val title: String,
    val description: String,
    val sensingTimelineIds: List<Int>,
    val lastJourneyArrivalDate: Long?,
    val hasEligibleBookmarks: Boolean,
    val daysWithEligibleJourneys: Int
) : Fact {
    /**
     * Outside the constructor, so equals, hashCode and copy ignore it; reading it before setBasis
     * throws.
     */
    @Transient
    private lateinit var basis: Basis
    override fun getBasis(): Basis = basis
    override fun setBasis(basis: Basis) {
        this.basis = basis
    }
}
