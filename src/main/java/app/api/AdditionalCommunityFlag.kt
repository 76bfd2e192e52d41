package app.api

/**
 * Defaults to false, so a missing flag reads as no additional community.
 */
data class AdditionalCommunityFlag(val userHasAdditionalCommunity: Boolean = false) {
    // true when the user has an additional community, null otherwise.
    fun getHasAdditionalCommunity() = if (userHasAdditionalCommunity) true else null
}
