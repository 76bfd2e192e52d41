/*
 * Onboarding flags; done alone is mutable, and saveOnboardingState writes back only done.
 */
package app.tiles.store

data class OnboardingState(var done: Boolean, val shouldShowSwipeTutorial: Boolean) {
    override fun toString(): String {
        return "OnboardingModel(done=$done, shouldShowSwipeTutorial=$shouldShowSwipeTutorial)"
    }
}
