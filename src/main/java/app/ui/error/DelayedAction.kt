/*
 * Runnable that calls the action only if view.e is true when it runs.
 */
package app.ui.error

import ch.datatrans.payment.bottomsheet.LoadingView

class DelayedAction(val view: LoadingView, val action: () -> Unit) : Runnable {

    override fun run() {
        if (view.e) {
            action()
        }
    }
}
