package app.cockpit

/**
 * A state of the travel cockpit, as FragmentProvider.observeStates emits it.
 */
interface CockpitState
