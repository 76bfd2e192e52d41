package app.ui.helpers

import androidx.transition.Transition

fun Transition.awaitTransitionEnd(continuation: () -> Unit) {
   a(object : Transition.TransitionListener {
        override fun a(transition: Transition) {
        }

        override fun b(transition: Transition) {
        }

        override fun c(transition: Transition) {
        }

        // Only this callback runs the continuation; the others are left empty.
        override fun d(transition: Transition) {
            continuation()
        }

        override fun e(transition: Transition) {
        }

    })
}
