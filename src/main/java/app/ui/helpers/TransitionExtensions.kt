/*
 * Runs the continuation from the listener's onTransitionEnd. The other transition callbacks do
 * nothing, and the listener stays added after it fires.
 */
package app.ui.helpers

import androidx.transition.Transition

fun Transition.awaitTransitionEnd(continuation: () -> Unit) {
   addListener(object : Transition.TransitionListener {
        override fun onTransitionStart(transition: Transition) {
        }

        override fun onTransitionCancel(transition: Transition) {
        }

        override fun onTransitionPause(transition: Transition) {
        }

        override fun onTransitionEnd(transition: Transition) {
            continuation()
        }

        override fun onTransitionResume(transition: Transition) {
        }

    })
}
