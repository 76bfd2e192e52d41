package ch.sbb.mobile.android.vnext.main.plan.ticketing.paymentprocess

import kotlin.reflect.KClass

/**
 * @param graph Key: Source State, Value: Set of all possible target states.
 */
abstract class StateMachine(graph: Map<KClass<out State>, Set<KClass<out State>>>) {
    val transitions: Map<KClass<out State>, Set<KClass<out State>>> = graph

    abstract class State(private val stateMachine: StateMachine) {

        /**
         * Checks if this state is before another in the state machine.
         */
        fun isBefore(other: State): Boolean {
            // Two states of the same class always count as before each other.
            if (this::class != other::class) {
                // Arguments are reversed: this is before other when this class is reachable from
                // other's class.
                return stateMachine.isBeforeTransitive(other::class, this::class)
            }
            return true
        }

        /**
         * Checks if a transition between this state and another is direct.
         */
        fun canTransitionTo(other: State): Boolean {
            // Only direct edges count; getValue throws when this class has no entry in the graph.
            return stateMachine.transitions.getValue(this::class).contains(other::class)
        }
    }

    /**
     * Recursively walk through the state graph and find the requested state.
     */
    private fun isBeforeTransitive(
        from: KClass<out State>,
        state: KClass<out State>,
        visited: Set<KClass<out State>> = setOf()
    ): Boolean {
        // Each path skips states already on it, so cycles end; getValue throws for a class missing
        // from the graph.
        val unvisitedTransitions = transitions.getValue(from).filterNot { visited.contains(it) }
        for (transition in unvisitedTransitions) {
            // Base case
            if (transition == state) {
                return true
            }

            // Recursive case
            if (isBeforeTransitive(transition, state, visited + transition)) {
                return true
            }
        }
        return false
    }
}
